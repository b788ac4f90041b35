/*
 * A dropdown popup holding back, forward and copy-link buttons for the external browser. Taps go
 * to the BrowserMenuActionsListener set by the activity, which is the fragment, while the fragment
 * pushes history state back in through the BrowserMenuNavigationStateListener methods. Those
 * methods enable each button and show or hide the navigation row together with its divider. The
 * constructor inflates and configures the view, with the navigation row hidden until the first
 * state update. Back and forward taps send a metrics track before acting, and every tap dismisses
 * the popup.
 */
package br.com.obnelia.tools.nfvb.view.browser.externalbrowser;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;
import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;
import br.com.obnelia.tools.nfvb.NFVBSingleton;
import br.com.obnelia.tools.nfvb.R;
import br.com.obnelia.tools.nfvb.controller.browser.BrowserMenuActionsListener;
import br.com.obnelia.tools.nfvb.controller.browser.BrowserMenuNavigationStateListener;
import br.com.obnelia.tools.views.util.UtilsView;

public class ExternalBrowserPopupWindow extends PopupWindow implements BrowserMenuNavigationStateListener {

    private ImageView mBack;
    private ImageView mForward;
    /**
     * May be null; taps then only send metrics (back and forward) and dismiss the popup.
     */
    private BrowserMenuActionsListener mBrowserMenuActionsListener;
    private View mDivider;
    /**
     * Holds the back and forward buttons and is shown or hidden together with mDivider.
     */
    private View mNavigationContainer;

    public ExternalBrowserPopupWindow(Context context) {

        //pegar a view que representara o popup
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the popup's size comes from the WRAP_CONTENT values set in
        // configurePopup.
        View contentView = layoutInflater.inflate(R.layout.external_browser_popup, null, false);

        //seta o conteudo inflado
        setContentView(contentView);

        //configura o popup
        configurePopup(contentView);
    }

    public void show(View v) {

        // The content has not been laid out before the first show, so it is measured here to get a
        // valid measured width.
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        //numero negativo para deslocar o item da esquerda para direita
        int offsetX = - (getContentView().getMeasuredWidth() - v.getWidth());

        //fixo. O valor pertence ao desenho do popup menu
        int offsetY = 0;

        // The popup is shifted left so its right edge lines up with the anchor's right edge; for
        // example a 300px wide popup on a 48px anchor gives offsetX = -(300 - 48) = -252.
        showAsDropDown(v, offsetX, offsetY);
    }

    public void setBrowserNavigationListener(BrowserMenuActionsListener browserMenuNavigation) {

        mBrowserMenuActionsListener = browserMenuNavigation;
    }

    private void configurePopup(View contentView) {

        //seta o tamanho do popup para wrapcontent
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        //configurar o background do popup como transparente para nao aparecer nada no fundo dele
        setOutsideTouchable(true);
        setFocusable(true);
        // With outside touches and focus enabled, a background drawable lets taps outside the
        // popup and the back key dismiss it on older platform versions.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        /*
        configura os icones de navegação interno
         */

        //botao de voltar
        mBack = (ImageView) contentView.findViewById(R.id.external_browser_popup_back);
        //faz o tratamento do clique usando o callback do fragment
        mBack.setOnClickListener(new BackClickListener());

        //botao de avançar
        mForward = (ImageView) contentView.findViewById(R.id.external_browser_popup_forward);
        mForward.setOnClickListener(new ForwardClickListener());

        // The copy-link button keeps no field because its state never changes.
        contentView.findViewById(R.id.external_browser_popup_copy_link).setOnClickListener(new CopyLinkClickListener());

        mDivider = contentView.findViewById(R.id.external_browser_popup_divider);

        mNavigationContainer = contentView.findViewById(R.id.external_browser_popup_navigation_container);

        //por padrão a navegação vem oculta
        checkIfCanGoBackOrForward(false);
    }

    @Override
    public void checkIfCanGoBack(boolean canGoBack) {

        // A disabled ImageView ignores taps, so onBack runs only when the webview has history to
        // go back to.
        mBack.setEnabled(canGoBack);
    }

    @Override
    public void checkIfCanGoForward(boolean canGoForward) {

        // Same as back: onForward runs only when there is forward history.
        mForward.setEnabled(canGoForward);
    }

    @Override
    public void checkIfCanGoBackOrForward(boolean canGoBackOrForward) {

        // False hides both the row and the divider, so the popup shows only copy link.
        if(canGoBackOrForward) {

            UtilsView.updateVisibility(new View[] {

                    mNavigationContainer,
                    mDivider
            },
            null,
            null);

        } else {

            UtilsView.updateVisibility(null, null, new View[] {

                    mNavigationContainer,
                    mDivider
            });
        }
    }

    private void sendMetrics(MetricsSendTrackBaseBean railItem) {

        // A null track is skipped, so a missing track from the singleton does not block the
        // button's action.
        if(railItem != null) {

            UOLMetricsTrackerManager.getInstance().sendTrack(railItem);
        }
    }

    /*
    ==================================
    Listener
    ==================================
     */

    class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Metrics are sent first, even when no actions listener is set.
            sendMetrics(NFVBSingleton.getInstance().getMetricsTracks().getExternalBrowserMenuBackTrack());

            if (mBrowserMenuActionsListener != null) {

                mBrowserMenuActionsListener.onBack();
            }

            // Dismissed after the action, so the menu closes on every tap.
            dismiss();
        }
    }

    class ForwardClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            sendMetrics(NFVBSingleton.getInstance().getMetricsTracks().getExternalBrowserMenuForwardTrack());

            if (mBrowserMenuActionsListener != null) {

                mBrowserMenuActionsListener.onForward();
            }

            dismiss();
        }
    }

    class CopyLinkClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Unlike back and forward, copy link sends no metrics track.
            if (mBrowserMenuActionsListener != null) {

                mBrowserMenuActionsListener.onCopyLinkToClipboard();
            }

            dismiss();
        }
    }
}
