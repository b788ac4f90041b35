/*
 * Base activity that lets fragments intercept the device back key. Listeners registered through
 * addCotacoesListener are all asked on each back press, and the default back navigation runs only
 * when none of them reports handling it. One lock object guards the listener list, which is
 * emptied on destroy. The toolbar home button goes through the same back logic, the hardware menu
 * key is swallowed, and the social login manager is shut down when the app exits or goes to
 * background.
 */
package br.com.obnelia.cotacoes.view.base;

import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MenuItem;

import br.com.obnelia.cotacoes.controller.splash.Configurator;
import br.com.obnelia.tools.base.view.AbstractUOLActivity;
import br.com.obnelia.tools.sociallogin.model.business.manager.SocialLoginManager;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Classe que implementa metodos basicos de todas as activities do App.
 *
 */
public class UOLBaseActivity extends AbstractUOLActivity {
	
    // Constantes

    /** Tag utilizada para identificacao em logs. **/
    private static final String LOG_TAG = UOLBaseActivity.class.getSimpleName();

    /**
     * Guards every read and write of mBackListeners, so registering or removing a listener never
     * interleaves with the iteration in onBackPressed.
     */
    private final Object mBackListenersLock = new Object();
	
   	/**
   	 * Lista de Listeners para implementacao do botao 'voltar'.
   	 */
   	private final List<CotacoesBackKeyPressedListener> mBackListeners = new ArrayList<>();

     /*
     #################################################################################
     ################                  LIFECYCLE               #######################
     #################################################################################
     */
	
	public UOLBaseActivity() {
		// Each construction hands the base class a new Configurator.
		super(new Configurator());
	}

	@Override
	public void onResume() {
		super.onResume();
        // Orientation is checked again on every resume, because the screen may have rotated while
        // the activity was not in front.
        hasChangedScreenOrientation();
	}
	
	@Override
	public void onDestroy() {
		// Remove listeners.
        synchronized (mBackListenersLock) {
            // Registered listeners are dropped before super.onDestroy, so the activity no longer
            // holds references to fragments.
            mBackListeners.clear();
        }

		super.onDestroy();
	}
	
	/*
     #################################################################################
     ################                   OVERRIDES               #######################
     #################################################################################
     */

	@Override
	public void onBackPressed() {
		boolean canNavigate = false;
		
        synchronized (mBackListenersLock) {
            for (CotacoesBackKeyPressedListener listener : mBackListeners) {
                // The non-short-circuit OR calls every listener even after one returns true; for
                // example, replies of false, true and false leave canNavigate true, and all three
                // listeners still run.
                canNavigate |= listener.onBackKeyPressed();
		    }
        }

		// The superclass back behavior runs only when no listener consumed the key.
		if (!canNavigate) {
			super.onBackPressed();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
        hasChangedScreenOrientation();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean onOptionsItemSelected = super.onOptionsItemSelected(item);

		// The home button is handled here only if the superclass did not already consume the
		// selection.
		if (!onOptionsItemSelected) {
			switch (item.getItemId()) {
				case android.R.id.home:
					// The toolbar up arrow is treated exactly like the device back key, so
					// registered listeners can intercept it too.
					onBackPressed();
					onOptionsItemSelected = true;
					break;
				default:
					onOptionsItemSelected = super.onOptionsItemSelected(item);
					break;
			}
		}

		return onOptionsItemSelected;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isMenuKeyPressed = (keyCode == KeyEvent.KEYCODE_MENU);

		// Returning true for the menu key consumes it, so it never reaches the superclass; every
		// other key is delegated.
		return (isMenuKeyPressed) ? true : super.onKeyDown(keyCode, event);
	}

    @Override
    public void onExitingApplication() {
        // The social login manager is shut down before the superclass exit handling runs.
        SocialLoginManager.getInstance().shutdown();

        super.onExitingApplication();
    }

    @Override
    public void onGoingToBackground() {
        // The same shutdown happens when the app goes to background, so a later exit repeats it.
        SocialLoginManager.getInstance().shutdown();

        super.onGoingToBackground();
    }

	/*
     #################################################################################
     ################                    PUBLIC                 #######################
     #################################################################################
     */

	/**
	 * Adiciona um listener do botao 'voltar' para implementacao
	 * do botao de voltar dentro da propria classe da fragment
	 * 
	 * @param listener listener.
	 */
	public void addCotacoesListener(CotacoesBackKeyPressedListener listener) {
		// Null is ignored. Duplicates are not checked, so adding one listener twice makes it
		// answer twice per back press.
		if (listener != null) {
            synchronized (mBackListenersLock) {
                mBackListeners.add(listener);
            }
		}
	}

	/**
	 * Remove um listener do botao 'voltar'.
	 * 
	 * @param listener listener.
	 */
	public void removeCotacoesListener(CotacoesBackKeyPressedListener listener) {
		if (listener != null) {
            synchronized (mBackListenersLock) {
                // List.remove deletes only the first occurrence of the listener.
                mBackListeners.remove(listener);
            }
		}
	}

}
