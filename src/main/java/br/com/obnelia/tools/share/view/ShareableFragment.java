package br.com.obnelia.tools.share.view;

import android.support.v4.app.FragmentActivity;

import br.com.obnelia.tools.base.model.bean.dictionaty.UOLDictionary;
import br.com.obnelia.tools.base.view.AbstractUOLFragment;

/**
 * Fragment que possui a opção de compartilhamento através de redes sociais via uma share action em
 * seu menu de ações.
 */
public class ShareableFragment extends AbstractUOLFragment {

	/**
	 * Construtor.
	 */
	public ShareableFragment() {
		super();
	}

	/**
	 * @see ShareableActivity#changeShareActionVisibility(boolean)
	 * 
	 * @param visible <code>true</code> para tornar a share action visível.
	 */
	protected final void changeShareActionVisibility(final boolean visible) {
		// Each wrapper is a no-op when the fragment's activity is not valid, because
		// getShareableActivity returns null then.
		final ShareableActivity activity = this.getShareableActivity();
		if (activity != null) {
			activity.changeShareActionVisibility(visible);
		}
	}

	/**
	 * @see ShareableActivity#setShareContent(UOLDictionary)
	 * 
	 * @param content conteúdo a ser compartilhado. Caso seja null, nenhum conteúdo será compartilhado,
	 *            mas apenas a ação (sem conteúdo) será realizada.
	 */
	protected final void setShareContent(final UOLDictionary content) {
		final ShareableActivity activity = this.getShareableActivity();
		if (activity != null) {
			// The content belongs to the host activity, so all fragments in it share one value and
			// the last call wins.
			activity.setShareContent(content);
		}
	}

	/**
	 * @see ShareableActivity#setShareCategory(String)
	 * 
	 * @param category categoria.
	 */
	protected final void setShareCategory(final String category) {
		final ShareableActivity activity = this.getShareableActivity();
		if (activity != null) {
			activity.setShareCategory(category);
		}
	}

	/**
	 * @see ShareableActivity#addListener(ShareableActivity.ShareListener)
	 * 
	 * @param listener listener a ser adicionada.
	 */
	protected final void addListener(final ShareableActivity.ShareListener listener) {
		final ShareableActivity activity = this.getShareableActivity();
		if (activity != null) {
			activity.addListener(listener);
		}
	}

	/**
	 * @see ShareableActivity#removeListener(ShareableActivity.ShareListener)
	 * 
	 * @param listener listener a ser removida.
	 */
	protected final void removeListener(final ShareableActivity.ShareListener listener) {
		final ShareableActivity activity = this.getShareableActivity();
		if (activity != null) {
			activity.removeListener(listener);
		}
	}

	/**
	 * Obtém a activity como <code>ShareableActivity</code>.
	 * 
	 * @return activity, ou null caso a activity não seja válida.
	 * @throws IllegalStateException caso a activity não herde de <code>ShareableActivity</code>.
	 */
	protected final ShareableActivity getShareableActivity() {
		// Returns null only when isActivityValid() is false. A valid host that is not a
		// ShareableActivity throws, so a wrong host fails loudly instead of silently ignoring
		// every share call.
		ShareableActivity shareableActivity = null;

		if (this.isActivityValid()) {
			final FragmentActivity activity = this.getActivity();
			if (activity instanceof ShareableActivity) {
				shareableActivity = (ShareableActivity) activity;
			} else {
				throw new IllegalStateException("A activity " + this.getClass().getSimpleName()
						+ " não herda de ShareableActivity.");
			}
		}

		return shareableActivity;
	}

}
