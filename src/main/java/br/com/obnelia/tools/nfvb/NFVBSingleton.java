package br.com.obnelia.tools.nfvb;

import android.util.Log;

import br.com.obnelia.tools.ads.model.bean.AdsBean;
import br.com.obnelia.tools.base.controller.ApplicationConfigurator;
import br.com.obnelia.tools.nfvb.model.bean.appindexing.NFVBAppIndexingBean;
import br.com.obnelia.tools.nfvb.model.bean.tracks.MetricsTracksBean;
import br.com.obnelia.tools.nfvb.model.business.NFVExtraInfoValidator;

/**
 * Classe usada para armazenar algumas configurações iniciais do NFVB.
 */
public final class NFVBSingleton {

    public static final String LOG_TAG = "NFVBSingleton";

    /**
     * Created lazily by getInstance() and never reset, so one instance serves the whole process.
     */
    private static NFVBSingleton sInstance;

    private AdsBean mAdsBean;

    private String mNewsUrl;
    private String mPhotosUrl;
    private String mVideosUrl;
    private String mBlogsUrl;
    private String mApplicationName;
    private String mHighlightsUrl;

    private Class<? extends ApplicationConfigurator> mConfigurator;

    /**
     * Set to true only by initNFVBConfig() and never set back to false.
     */
    private boolean mInitialized;
    private String mExtraInfoFieldName;
    private NFVExtraInfoValidator mExtraInfoValidator;

    private String mCurrentWebviewTitle;

    private MetricsTracksBean mMetricsTracks;
    private NFVBAppIndexingBean mNFVBAppIndexingBean;

    /**
     * Construtor privado.
     */
    private NFVBSingleton() {}

    /**
     * Recupera a instância singleton da classe.
     * @return Retorna a instância singleton da classe.
     */
    public static synchronized NFVBSingleton getInstance() {
        // getInstance() is a static synchronized method, which already holds the
        // NFVBSingleton.class lock. This block takes the same lock again.
        synchronized (NFVBSingleton.class) {
            if (sInstance == null) {
                sInstance = new NFVBSingleton();
            }
        }
        return sInstance;
    }

    /**
     * Método usado para inicializar as configurações do NFVB.
     * @param newsUrl URL para acesso ao endpoint de notícias.
     * @param photosUrl URL para acesso ao endpoint de fotos.
     * @param videosUrl URL para acesso ao endpoint de vídeos.
     * @param blogsUrl URL para acesso ao endpoint de blogs.
     * @param applicationName Nome da aplicação.
     */
    public final synchronized void initNFVBConfig(String newsUrl, String photosUrl, String videosUrl, String blogsUrl, String applicationName) {
        // Each call overwrites all five values, including with nulls passed in.
        mNewsUrl = newsUrl;
        mPhotosUrl = photosUrl;
        mVideosUrl = videosUrl;
        mBlogsUrl = blogsUrl;
        mApplicationName = applicationName;

        mInitialized = true;

        // Every init call replaces both beans with new instances, so anything stored in the
        // previous ones is dropped. Before the first init, both getters return null.
        mMetricsTracks = new MetricsTracksBean();
        mNFVBAppIndexingBean = new NFVBAppIndexingBean();
    }

    /**
     * Método usado para inicializar as configurações do NFVB.
     * @param newsUrl URL para acesso ao endpoint de notícias.
     * @param photosUrl URL para acesso ao endpoint de fotos.
     * @param videosUrl URL para acesso ao endpoint de vídeos.
     * @param blogsUrl URL para acesso ao endpoint de blogs.
     * @param highlitghtsUrl URL para acesso ao endpoint de destaques.
     * @param applicationName Nome da aplicação.
     */
    public final synchronized void initNFVBConfig(String newsUrl, String photosUrl, String videosUrl, String blogsUrl, String highlitghtsUrl, String applicationName) {
        // Runs the five-argument init first, which locks this same instance again. The
        // five-argument form never touches mHighlightsUrl, so calling it later keeps the
        // highlights URL from an earlier six-argument call.
        initNFVBConfig(newsUrl, photosUrl, videosUrl, blogsUrl, applicationName);

        mHighlightsUrl = highlitghtsUrl;
    }

    /**
     * Retorna se o NFVB foi inicializado ou não.
     * @return Retorna se o NFVB foi inicializado ou não.
     */
    public final boolean isInitialized() {
        return mInitialized;
    }

    public final void setAdsData(AdsBean adBean) {
        mAdsBean = adBean;
    }

    public final AdsBean getAdsBean() {
        return mAdsBean;
    }

    /**
     * Retorna a URL para acesso ao endpoint de notícias.
     * @return Retorna a URL para acesso ao endpoint de notícias.
     */
    public final String getNewsUrl() {
        return mNewsUrl;
    }

    /**
     * Retorna a URL para acesso ao endpoint de fotos.
     * @return Retorna a URL para acesso ao endpoint de fotos.
     */
    public final String getPhotosUrl() {
        return mPhotosUrl;
    }

    /**
     * Retorna a URL para acesso ao endpoint de vídeos.
     * @return Retorna a URL para acesso ao endpoint de vídeos.
     */
    public final String getVideosUrl() {
        return mVideosUrl;
    }

    /**
     * Retorna a URL para acesso ao endpoint de blog.
     * @return Retorna a URL para acesso ao endpoint de blog.
     */
    public final String getBlogsUrl() {
        return mBlogsUrl;
    }

    /**
     * Retorna a URL para acesso ao endpoint de destaques.
     * @return Retorna a URL para acesso ao endpoint de destaques.
     */
    public final String getHighlightsUrl() {
        return mHighlightsUrl;
    }

    /**
     * Retorna o nome da aplicação.
     * @return Retorna o nome da aplicação.
     */
    public final String getApplicationName() {
        return mApplicationName;
    }

    /**
     * Cria uma instância da classe de configurações.
     * @return Retorna uma instância da classe de configurações.
     */
    public final ApplicationConfigurator createConfiguratorInstance() {
        // Returns null when no configurator class is set or instantiation fails. Failures are only
        // logged. Each call builds a new instance through the class's no-argument constructor.
        ApplicationConfigurator applicationConfigurator = null;

        if (mConfigurator != null) {
            try {
                applicationConfigurator = mConfigurator.newInstance();
            }
            catch (InstantiationException exInstantiation) {
                Log.e(LOG_TAG, "InstantiationException. ", exInstantiation);
            }
            catch (IllegalAccessException exIllegalAccess) {
                Log.e(LOG_TAG, "IllegalAccessException. ", exIllegalAccess);
            }
        }

        return applicationConfigurator;
    }

    /**
     * Define a classe de configurações da aplicação.
     * @param configurator Classe de configurações da aplicação.
     */
    public final void setConfigurator(Class<? extends ApplicationConfigurator> configurator) {
        mConfigurator = configurator;
    }

    /**
     * Retorna o nome do parâmetro do INFO_EXTRA que deve ser obtido para navegação interna nas URLs.
     * @return Retorna o nome do parâmetro do INFO_EXTRA que deve ser obtido para navegação interna nas URLs.
     */
    public final String getExtraInfoFieldName() {
        return mExtraInfoFieldName;
    }
    /**
     * Retorna o objeto responsável por validar se a URL deve ser aberta internamente ou não.
     * @return Retorna o objeto responsável por validar se a URL deve ser aberta internamente ou não.
     */
    public final NFVExtraInfoValidator getExtraInfoValidator() {
        return mExtraInfoValidator;
    }

    /**
     * Define o nome do campo do INFO_EXTRA que deve ser obtido para navegação interna nas URLs e o seu respectivo validator.
     * @param extraInfoFieldName Nome do campo do INFO_EXTRA que deve ser obtido.
     * @param extraInfoValidator Validator que deve ser usado.
     */
    public final void setExtraInfoConfig (String extraInfoFieldName, NFVExtraInfoValidator extraInfoValidator) {
        // The field name and the validator are always replaced together. Passing nulls clears
        // both.
        mExtraInfoFieldName = extraInfoFieldName;
        mExtraInfoValidator = extraInfoValidator;
    }

    public final void setCurrentWebviewTitle(String currentWebviewTitle) {
        mCurrentWebviewTitle = currentWebviewTitle;
    }

    public final String getCurrentWebviewTitle() {
        return mCurrentWebviewTitle;
    }

    /**
     * Null until initNFVBConfig() has run. After each later init call, this returns the new bean.
     */
    public final MetricsTracksBean getMetricsTracks() {
        return mMetricsTracks;
    }

    public final NFVBAppIndexingBean getNFVBAppIndexingBean() {
        return mNFVBAppIndexingBean;
    }

}
