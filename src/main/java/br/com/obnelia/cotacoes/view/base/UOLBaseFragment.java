package br.com.obnelia.cotacoes.view.base;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.tools.base.view.AbstractUOLFragment;

/**
 *
 * Classe que implementa metodos basicos para a fragment.
 *
 */
public class UOLBaseFragment extends AbstractUOLFragment {
	
/*
 #################################################################################
 ################                     FIELDS               #######################
 #################################################################################
 */
	
	private Toast mToast;
	
/*
 #################################################################################
 ################                   LIFECYCLE              #######################
 #################################################################################
 */

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Any subclass that implements CotacoesBackKeyPressedListener registers itself
        // automatically. This only happens when it is hosted by a UOLBaseActivity.
        if (this instanceof CotacoesBackKeyPressedListener) {
            if (getActivity() instanceof UOLBaseActivity) {
                // Se a fragment for da classe {@link CotacoesBackKeyPressedListener},
                // a mesma devera ser adicionada na lista da Activity.
    
                UOLBaseActivity atualActivity = (UOLBaseActivity) getActivity();
                atualActivity.addCotacoesListener((CotacoesBackKeyPressedListener) this);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        
        // Undoes the registration from onAttach, so the activity does not keep calling a detached
        // fragment.
        if (this instanceof CotacoesBackKeyPressedListener) {
            if (getActivity() instanceof UOLBaseActivity) {
                // Se a fragment for da classe {@link CotacoesBackKeyPressedListener},
                // a mesma devera ser removida da lista da Activity.
    
                UOLBaseActivity atualActivity = (UOLBaseActivity) getActivity();
                atualActivity.removeCotacoesListener((CotacoesBackKeyPressedListener) this);
            }
        }
    }

/*
 #################################################################################
 ################                     PUBLIC               #######################
 #################################################################################
 */

	/**
	 * Apresenta um toast na tela.
	 *
	 * @param toast toast a ser mostrado.
	 */
	public void showToast(Toast toast) {
		// Shown only while the activity is valid and visible. The previous toast is cancelled, so
		// only the latest one stays on screen.
		if (toast != null && isActivityValid() && isActivityVisible()) {
			if (mToast != null){
				mToast.cancel();
			}
			
			mToast = toast;
			mToast.show();
		}
	}

	/**
	 * Metodo para alterar o icone do drawer para o toolbar.
	 *
	 * @param toolbar toolbar a ser alterada.
	 */
	protected void changeNavigationIcon(Toolbar toolbar) {
		if (toolbar != null) {
			// mutate() keeps the color filter from changing other users of the same drawable
			// resource.
			Drawable icon = ContextCompat.getDrawable(getContext(), R.drawable.ic_dialog_close).mutate();
			icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.green_medium_light), PorterDuff.Mode.SRC_ATOP);
			toolbar.setNavigationIcon(icon);
			toolbar.setBackgroundResource(R.drawable.toolbar_background);
		}
	}
	
	/**
	 * Metodo que retorna a flag para informar a fragment é valida.
	 * 
	 * @return fragment valida
	 */
	public boolean isFragmentValid() {
		// Both conditions are required. A fragment can be added while its activity is no longer
		// valid.
		return isAdded() && isActivityValid();
	}
}
