/*
 * Holds the process-wide ad configuration in one lazily created instance. initAdsConfig stores the
 * bean, the tablet flag and the parser option, then initializes the InterstitialManager and asks
 * it to load an interstitial. Until that call has run, readers such as AdsBO see a null bean.
 * Calling initAdsConfig again replaces all three values and repeats the interstitial setup.
 */
package br.com.obnelia.tools.ads;

import android.content.Context;

import br.com.obnelia.tools.ads.model.bean.AdsBean;
import br.com.obnelia.tools.ads.model.business.InterstitialManager;

/**
 * Guarda a configuração de publicidade usada pelos banners, pelo InterstitialManager e pelo AdsBO.
 */
public final class AdsSingleton {

    private static AdsSingleton sInstance;

    private AdsBean mAdsBean;
    private boolean mIsTablet;
    private Boolean mUnescapeHtml;

    private AdsSingleton() {
    }

    /**
     * Synchronized so that two threads calling at the same moment cannot both see null and create
     * two instances; later calls return the same object.
     */
    public static synchronized AdsSingleton getInstance() {
        if (sInstance == null) {
            sInstance = new AdsSingleton();
        }
        return sInstance;
    }

    /**
     * Guarda a configuração de publicidade, inicializa o InterstitialManager e inicia o cache do primeiro
     * interstitial.
     *
     * @param context      contexto da aplicação
     * @param adsBean      bloco "ads" do config
     * @param isTablet     true se o app roda com layout de tablet
     * @param unescapeHtml opção do parser para os JSONs de publicidade (null usa o padrão)
     */
    public void initAdsConfig(Context context, AdsBean adsBean, boolean isTablet, Boolean unescapeHtml) {
        mAdsBean = adsBean;
        mIsTablet = isTablet;
        mUnescapeHtml = unescapeHtml;

        // The manager receives the context before the load is requested, so loadInterstitial runs
        // on an initialized manager.
        InterstitialManager.getInstance().initialize(context);
        InterstitialManager.getInstance().loadInterstitial();
    }

    /**
     * @return a configuração de publicidade, ou null antes de initAdsConfig
     */
    public AdsBean getAdsBean() {
        return mAdsBean;
    }

    public boolean isTablet() {
        return mIsTablet;
    }

    /**
     * @return a opção do parser informada em initAdsConfig, ou null antes dele
     */
    public Boolean unescapeHtml() {
        return mUnescapeHtml;
    }
}
