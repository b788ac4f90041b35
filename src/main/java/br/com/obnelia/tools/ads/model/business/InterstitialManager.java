package br.com.obnelia.tools.ads.model.business;

import android.content.Context;

import br.com.obnelia.tools.ads.AdsSingleton;
import br.com.obnelia.tools.ads.controller.InterstitialListener;
import br.com.obnelia.tools.ads.model.bean.AdsBean;
import br.com.obnelia.tools.ads.model.bean.FrequencyAdsBean;
import br.com.obnelia.tools.ads.model.bean.RulesSequenceItemBean;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Classe singleton responsável por verificar em quais momentos os anúncios devem ser exibidos.
 * <p>
 * Deve-se chamar o metodo {@link #initialize(android.content.Context)} para inicializar a var mApplicationContext.
 */
public final class InterstitialManager {

    public static final String LOG_TAG = InterstitialManager.class.getSimpleName();

    private static InterstitialManager sInstance;
    private Context mApplicationContext;

    private int mCountPages;
    private int mRemainPages;

    private PublisherInterstitialAd mInterstitialAd;

    private boolean mIsShowing = false;
    private boolean mCountNextCall = true;

    private final DFPInterstitialListener mInterstitialListener = new DFPInterstitialListener();

    private final List<InterstitialListener> mListeners = new ArrayList<InterstitialListener>();
    private final Object mListenerLock = new Object();

    /**
     * Interstitial para ser usado nas chamadas da home
     */
    private PublisherInterstitialAd mHomeInterstitialAd;
    private boolean mIsActivityResumed;

    private InterstitialManager() {
    }

    /**
     * Método estático que retorna a instância única da classe.
     */
    public synchronized static InterstitialManager getInstance() {
        if (sInstance == null) {
            sInstance = new InterstitialManager();
        }
        return sInstance;
    }

    /**
     * Inicializa a classe InterstitialManager, instanciando seus objetos necessários
     *
     * @param context Aguarda um Context válido para carregar os objetos necessários.
     */
    public final void initialize(Context context) {
        // A null context is ignored and leaves any earlier context in place. Only the application
        // context is kept, so the singleton does not hold on to an Activity.
        if (context != null) {
            mApplicationContext = context.getApplicationContext();
        }
    }

    /**
     * Reinicia as contagens ao processar o mapeamento.
     */
    public final void reset() {
        mCountPages = 0;
        // With this false, the first increment after a reset is not counted. The next one is.
        mCountNextCall = false;
    }

    /**
     * Esse método incrementa a contagem de páginas vistas pelo usuário,
     * decidindo quando o interstitial deve ser exibido, baseado nas informações da
     * mensagem de controle de publicidade.
     * <p>
     * Ao decidir que o interstitial deve ser exibido, esse método o exibe, caso esteja
     * carregado, e inicia o cache do próximo.
     * <p>
     * Esse método não realiza o tracking do interstitial,
     * para que seja realizado o tracking, referenciar a classe InterstitialListener,
     * através do método "beforeInterstitialDisplaying".
     *
     * @return Retorna true, caso o interstitial tenha sido exibido, false caso contrário
     */
    public final boolean increment() {
        // Nothing is counted until initialize has supplied a context.
        if (!isAdsEnabled() || mApplicationContext == null) {
            return false;
        }

        boolean adShown = false;

        final int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mApplicationContext);
        // A call to increment is taken to come from a visible screen. This lets the resumed check
        // in showInterstitial pass.
        mIsActivityResumed = true;

        // Counting happens only when Play Services is available and an interstitial ad id is
        // configured.
        if (resultCode == ConnectionResult.SUCCESS && AdsSingleton.getInstance().getAdsBean() != null
                && AdsSingleton.getInstance().getAdsBean().getInterstitialsBean() != null
                && AdsSingleton.getInstance().getAdsBean().getInterstitialsBean().getInterstitialAdId() != null) {

            final AdsBO adsBO = new AdsBO();

            final RulesSequenceItemBean rule = adsBO.getRuleForTag(AdsSingleton.getInstance().getAdsBean().getInterstitialsBean().getInterstitialAdId(), null);
            if (rule != null) {
                // When false, this call is skipped and counting is re-armed, so exactly one call
                // is ignored. For example, the page view after a home interstitial is not counted.
                if (mCountNextCall) {
                    mCountPages++;

                    final FrequencyAdsBean frequencyBean = adsBO.getFrequency("frequency", rule);
                    if (frequencyBean != null && frequencyBean.isValid()) {
                        final int start = frequencyBean.getStart();
                        final int step = frequencyBean.getStep();
                        new StringBuilder("start: ").append(start).append(" step: ").append(step).append(" contagem atual de páginas: ").append(mCountPages);

                        // The first show is at page start, then every step pages after it. For
                        // example, start 3 and step 5 show at pages 3, 8 and 13.
                        if (mCountPages == start || (mCountPages > start && (mCountPages - start) % step == 0)) {
                            new StringBuilder("contagem de páginas atingida: ").append(mCountPages).append(" Mostrando o interstitial para o AdUnit ").append(rule.getAdUnit());
                            adShown = showInterstitial();
                            //Se o anuncio não foi exibido, retorna a contagem para o valor anterior, para que seja exibido quando disponível
                            if (!adShown)
                                mCountPages--;
                        }
                        // This runs on every counted call, shown or not, so listeners always get
                        // the current remaining count.
                        updateRemainPages(start, step);

                    } else {
                        new StringBuilder("frequency = ").append(frequencyBean);
                    }

                } else
                    mCountNextCall = true;

            }
        }

        return adShown;
    }

    /**
     * @param isActivityResumed  booleano que deve ser preenchido vindo das activities ou fragments
     */
    public final void setIsActivityResumed(boolean isActivityResumed) {
        this.mIsActivityResumed = isActivityResumed;
    }

    /**
     * Inicia o cache do interstitial.
     */
    public final void loadInterstitial() {
        if (!isAdsEnabled()) {
            return;
        }

        if (AdsSingleton.getInstance().getAdsBean() != null
                && AdsSingleton.getInstance().getAdsBean().getInterstitialsBean() != null
                && AdsSingleton.getInstance().getAdsBean().getInterstitialsBean().getInterstitialAdId() != null) {

            // Recupera a bean do interstitial
            final AdsBO adsBO = new AdsBO();
            final RulesSequenceItemBean interstitialRule = adsBO.getRuleForTag(AdsSingleton.getInstance().getAdsBean().getInterstitialsBean().getInterstitialAdId(), null);

            // Gera o pedido de load do interstitial, caso o adUnit seja válido
            if (interstitialRule != null && !StringUtils.isBlank(interstitialRule.getAdUnit()) && mApplicationContext != null) {
                // Each load builds a new ad object, which replaces any previous one. That includes
                // one that was loaded but never shown.
                mInterstitialAd = new PublisherInterstitialAd(mApplicationContext);
                final String adUnit = interstitialRule.getAdUnit();
                mInterstitialAd.setAdUnitId(adUnit);
                mInterstitialAd.setAdListener(mInterstitialListener);
                final PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
                mInterstitialAd.loadAd(adRequest);
            }
        }
    }

    /**
     * @return boolean verdadeiro se os anúncios estão habilitados
     */
    public final boolean loadHomeInterstitial(AdListener adListener) {

        final boolean isEnabled = isAdsEnabled();

        if (isEnabled) {

            mIsActivityResumed = true;

            if (AdsSingleton.getInstance().getAdsBean() != null && AdsSingleton.getInstance().getAdsBean().getInterstitialsBean() != null && AdsSingleton.getInstance().getAdsBean().getInterstitialsBean().getInterstitialHomeAdId() != null) {

                // Recupera a bean do interstitial
                final AdsBO adsBO = new AdsBO();
                final RulesSequenceItemBean interstitialRule = adsBO.getRuleForTag(AdsSingleton.getInstance().getAdsBean().getInterstitialsBean().getInterstitialHomeAdId(), null);

                // Gera o pedido de load do interstitial, caso o adUnit seja válido
                if (interstitialRule != null && !StringUtils.isBlank(interstitialRule.getAdUnit()) && mApplicationContext != null) {
                    mHomeInterstitialAd = new PublisherInterstitialAd(mApplicationContext);
                    final String adUnit = interstitialRule.getAdUnit();
                    mHomeInterstitialAd.setAdUnitId(adUnit);
                    // The home ad reports to the caller's listener, not the internal one. Its
                    // loads therefore never reach the remaining-pages listeners.
                    mHomeInterstitialAd.setAdListener(adListener);
                    final PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
                    mHomeInterstitialAd.loadAd(adRequest);
                } else if (adListener != null) {
                    // Without this, the caller would get no callback when no request can be made.
                    // 0 is the ads SDK's internal-error code.
                    adListener.onAdFailedToLoad(0);
                }
            } else if (adListener != null) {
                // The same failure callback is used when no home ad id is configured.
                adListener.onAdFailedToLoad(0);
            }
        }
        // The return value only says whether ads are enabled, not whether a request was sent.
        return isEnabled;
    }

    /**
     * Reseta o mHomeInterstitialAd para poder ser carregado novamente
     * <p>
     * Deve-se obrigatoriamente chamar o metodo {@link #loadHomeInterstitial} novamente para carregar um interstitial para homes
     */
    public final void resetHomeInterstitialAd() {

        if (mHomeInterstitialAd != null) {
            // The listener is detached so that late events from the discarded ad do not reach the
            // caller.
            mHomeInterstitialAd.setAdListener(null);
        }

        mHomeInterstitialAd = null;

        // a proxima chamada de increment volta a ser contada
        mCountNextCall = true;
    }

    /**
     * Mostra o anúncio interstitial para homes, caso esteja carregado e a activity esteja em primeiro plano,
     * marcando que a próxima chamada de increment não deve ser contada.
     */
    public final void showHomeInterstitial() {

        if (!isAdsEnabled()) return;

        // The show happens only if the ad is loaded and the screen is resumed; otherwise nothing
        // happens and the counting flag is left as it is.
        if (mHomeInterstitialAd != null && mHomeInterstitialAd.isLoaded() && mIsActivityResumed) {
            // a proxima chamada de increment nao sera contada
            mCountNextCall = false;
            mHomeInterstitialAd.show();
        }
    }

    /**
     * Seta o mCountNextCall
     */
    public final void setCountNextCall(boolean countNextCall) {
        this.mCountNextCall = countNextCall;
    }

    /**
     * Adiciona um listener para que o mesmo receba notificação quando existir algum evento envolvendo um interstitial.
     *
     * @param listener O listener deve ser uma instancia válida de "InterstitialListener".
     */
    public final void addListener(InterstitialListener listener) {
        if (listener != null) {
            synchronized (mListenerLock) {
                // A listener added twice is kept once, so it is notified only once per event.
                if (!mListeners.contains(listener)) {
                    mListeners.add(listener);
                }
            }
        }
    }

    /**
     * Remove o listener inicialmente adicionado pelo método "addListener".
     *
     * @param listener O listener deve ser uma instancia válida de "InterstitialListener".
     */
    public final void removeListener(InterstitialListener listener) {
        if (listener != null) {
            synchronized (mListenerLock) {
                mListeners.remove(listener);
            }
        }
    }

    /**
     * Verifica se um interstitial está sendo exibido no momento
     *
     * @return Retorna true, caso um interstitial esteja sendo exibido, false caso não esteja.
     */
    public final boolean isShowing() {
        return mIsShowing;
    }

    /**
     * Atualiza a quantidade de páginas que faltam para o interstitial
     *
     * @param start início da frequência de exibição
     * @param step  passo da frequência de exibição
     */
    private void updateRemainPages(int start, int step) {
        // Before the first show, the count runs down to start. After that, it runs down within
        // each step. With start 3 and step 5: count 1 gives 2, count 4 gives 4, count 8 gives 5.
        if (mCountPages < start) {
            // Enquanto estiver no primeiro step;
            mRemainPages = start - mCountPages;
        } else {
            // Quando já estiver nos passos repetitivos
            mRemainPages = step - (mCountPages - start) % step;
        }

        // Notifica os listeners
        notifyRemainPagesListeners(isInterstitialReady());
    }

    /**
     * Notifica todos os listeners que as páginas restantes foram atualizadas
     *
     * @param isReady Informa se o interstitial está pronto para ser exibido
     */
    private void notifyRemainPagesListeners(boolean isReady) {

        // Callbacks run while the list is being iterated under the lock. A listener must not add
        // or remove listeners from inside a callback.
        synchronized (mListenerLock) {
            for (InterstitialListener listener : mListeners) {
                listener.updatedInterstitial(mRemainPages, isReady);
            }
        }
    }

    private static boolean isAdsEnabled() {

        final AdsBean bean = AdsSingleton.getInstance().getAdsBean();
        return bean != null && bean.isEnabled();
    }

    private boolean isInterstitialReady() {
        return mInterstitialAd != null && mInterstitialAd.isLoaded();
    }

    private boolean showInterstitial() {
        boolean adShown = false;
        // When the screen is not resumed, nothing is shown and no new load starts.
        if (mIsActivityResumed) {
            if (isInterstitialReady()) {
                // Listeners are told before show(), so any tracking fires ahead of display.
                notifyBeforeInterstitialDisplaying();
                mInterstitialAd.show();
                adShown = true;
                mIsShowing = true;
            }
            // A new load starts whether or not an ad was shown, so the next trigger page has one
            // being cached.
            loadInterstitial();
        }
        return adShown;
    }

    private void notifyBeforeInterstitialDisplaying() {
        synchronized (mListenerLock) {
            for (InterstitialListener listener : mListeners) {
                listener.beforeInterstitialDisplaying();
            }
        }
    }

    private void notifyAfterInterstitialClosing() {
        synchronized (mListenerLock) {
            for (InterstitialListener listener : mListeners) {
                listener.afterInterstitialClosing();
            }
        }
    }

    private String getErrorReason(int errorCode) {
        String errorReason;
        switch (errorCode) {
            case PublisherAdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorReason = "Erro interno.";
                break;
            case PublisherAdRequest.ERROR_CODE_INVALID_REQUEST:
                errorReason = "Requisição inválida.";
                break;
            case PublisherAdRequest.ERROR_CODE_NETWORK_ERROR:
                errorReason = "Erro de rede.";
                break;
            case PublisherAdRequest.ERROR_CODE_NO_FILL:
                errorReason = "Nenhum preenchimento.";
                break;
            default:
                errorReason = "Erro desconhecido.";
                break;
        }
        return errorReason;
    }

    /**
     * AdListener da classe PublisherInterstitialAd. Responsável por receber
     * e tratar os eventos que essa classe dispara.
     */
    class DFPInterstitialListener extends AdListener {

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            // Listeners learn the ad is ready without waiting for the next page count. The
            // remaining count sent is the last one computed.
            notifyRemainPagesListeners(true);
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);

            final String errorMessage = getErrorReason(errorCode);
            new StringBuilder("Falha no carregamento do interstitial - motivo: ").append(errorMessage);
        }

        @Override
        public void onAdClosed() {
            // Listeners are notified before the flag is cleared, so isShowing() still returns true
            // inside afterInterstitialClosing.
            notifyAfterInterstitialClosing();
            mIsShowing = false;
        }

    }

}
