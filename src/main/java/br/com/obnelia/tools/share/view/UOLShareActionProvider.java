package br.com.obnelia.tools.share.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;
import br.com.obnelia.tools.share.R;
import br.com.obnelia.tools.share.model.bean.ShareTargetBean;
import br.com.obnelia.tools.share.model.business.ShareManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * This is a provider for a share action. It creates the action view shown in the app bar and a
 * popup window listing the share targets.
 * </p>
 */
public class UOLShareActionProvider extends ActionProvider {

	/**
	 * Listener de eventos da classe {@link UOLShareActionProvider}.
	 */
	public static interface UOLShareActionProviderListener {

		/**
		 * Acionado quando um compartilhamento é solicitado através do target de compartilhamento <code>shareTarget</code>.
		 * 
		 * @param shareTarget target de compartilhamento.
		 */
		void onShareTargetSelected(ShareTargetBean shareTarget);

	}

	/**
	 * Held weakly so the provider does not keep the context alive. get() may return null once it
	 * has been collected.
	 */
	private final WeakReference<Context> mContext;
	private final List<ShareTargetBean> mShareTargets;

	private ImageView mShareButton;
	private ShareTargetPopupWindow mPopupWindow;

	private UOLShareActionProviderListener mListener;

	/**
	 * @param context Context for accessing resources.
	 */
	public UOLShareActionProvider(final Context context) {
		super(context);

		this.mContext = new WeakReference<Context>(context);
		// The provider keeps its own list. setShareTargets copies the elements, so later changes
		// to the caller's list have no effect here.
		this.mShareTargets = new ArrayList<ShareTargetBean>();
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateActionView() {
		// infla view da ação
		final View actionView =
				LayoutInflater.from(this.mContext.get()).inflate(R.layout.share_action_provider_view, null);

		// encontra botão de compartilhamento
		this.mShareButton = (ImageView) actionView.findViewById(R.id.share_action_provider_view_share_button);
		this.mShareButton.setOnClickListener(new ShareButtonClickListener());

		// instância popup window carregando a view
		this.mPopupWindow = new ShareTargetPopupWindow(actionView);
		this.mPopupWindow.setOnItemClickListener(new ShareTargetClickListener());

		return actionView;
	}

	/**
	 * Define os targets para compartilhamento.
	 * 
	 * @param shareTargets targets para compartilhamento. Pode ser null.
	 */
	public void setShareTargets(final List<ShareTargetBean> shareTargets) {
		// Passing null leaves the list empty, and the popup then shows no targets.
		this.mShareTargets.clear();

		if (shareTargets != null) {
			this.mShareTargets.addAll(shareTargets);
		}
	}

	/**
	 * Define listener de ações.
	 * 
	 * @param listener listener.
	 */
	public void setListener(final UOLShareActionProviderListener listener) {
		this.mListener = listener;
	}

	/**
	 * Dismiss o popup visível (se houver).
	 */
	public void dismiss() {
		// The popup exists only after onCreateActionView, so calling this earlier does nothing.
		if (this.mPopupWindow != null) {
			this.mPopupWindow.dismiss();
		}
	}

	/**
	 * Listener de eventos de clique no botão de compartilhamento.
	 */
	class ShareButtonClickListener implements View.OnClickListener {

		private ShareButtonClickListener() {
		}

		@Override
		public void onClick(final View view) {
			// Targets are pushed to the popup on every click, so it always shows the list from the
			// latest setShareTargets.
			UOLShareActionProvider.this.mPopupWindow.setShareTargets(UOLShareActionProvider.this.mShareTargets);
			// The general share track is sent each time the popup opens. Per-target tracks are
			// sent separately once a target is chosen.
			UOLShareActionProvider.this.mPopupWindow.show();

			// envia tracker das métricas
			UOLMetricsTrackerManager.getInstance().sendTrack(
					ShareManager.getInstance().getMetricsTracks().getShareTrack());
		}

	}

	/**
	 * Listener de eventos de clique em items do popup.
	 */
	class ShareTargetClickListener implements AdapterView.OnItemClickListener {

		private ShareTargetClickListener() {
		}

		@Override
		public void onItemClick(final AdapterView<?> parent, final View view, final int position,
				final long id) {
			final ShareTargetBean shareTarget = UOLShareActionProvider.this.mPopupWindow.getShareTarget(position);
			// A null target or a missing listener skips the callback. The popup is closed in every
			// case.
			if (shareTarget != null && UOLShareActionProvider.this.mListener != null) {
				UOLShareActionProvider.this.mListener.onShareTargetSelected(shareTarget);
			}

			// dismiss popup
			UOLShareActionProvider.this.mPopupWindow.dismiss();
		}

	}

}
