/*
 * Singleton that fetches the featured apps list through RequestBO and keeps the last valid
 * response in memory for the views to read. initialize must run first: it stores the context that
 * openPlayStoreOrApplication needs and starts the request. The request's listener replaces the
 * list only on a successful response with apps. Until then getFeaturedAppsList returns an empty
 * immutable list.
 */
package br.com.obnelia.tools.featuredapps;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import br.com.obnelia.tools.base.model.business.PVRParameters;
import br.com.obnelia.tools.base.model.business.RequestBO;
import br.com.obnelia.tools.base.model.business.UIRequestListener;
import br.com.obnelia.tools.communication.request.KeyValuePair;
import br.com.obnelia.tools.communication.request.RequestMethod;
import br.com.obnelia.tools.communication.request.exception.UOLRequestException;
import br.com.obnelia.tools.featuredapps.model.bean.FeaturedAppBean;
import br.com.obnelia.tools.featuredapps.model.bean.FeaturedAppsListBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

/**
 * Carrega a lista de apps em destaque e abre cada um (o app instalado ou a sua página na loja).
 */
public final class FeaturedAppsManager {

    private static final String REQUEST_TAG = "FEATURED_APPS";

    private static final String TABLET_PARAM = "tablet";

    private static FeaturedAppsManager sInstance;

    private final RequestBO mRequestBO = new RequestBO();

    private Context mApplicationContext;

    /**
     * Always replaced as a whole and never changed in place; every value it holds is unmodifiable.
     */
    private List<FeaturedAppBean> mFeaturedAppsList = Collections.emptyList();

    private FeaturedAppsManager() {
    }

    public static synchronized FeaturedAppsManager getInstance() {
        if (sInstance == null) {
            sInstance = new FeaturedAppsManager();
        }
        return sInstance;
    }

    /**
     * Pede a lista de apps ao serviço; a lista atual é mantida até chegar uma resposta válida.
     *
     * @param context  contexto usado para abrir os apps
     * @param baseUrl  URL do serviço "featured-apps"
     * @param isTablet true para pedir a lista de tablet (p=tablet)
     */
    public void initialize(Context context, String baseUrl, boolean isTablet) {
        // Only the application context is kept, so the singleton does not hold on to an activity.
        mApplicationContext = context.getApplicationContext();

        final List<KeyValuePair> params = new ArrayList<>();
        // Phone requests send no parameters; tablets add the platform key with the value "tablet".
        if (isTablet) {
            params.add(new KeyValuePair(PVRParameters.ParameterPlatformKey.getValue(), TABLET_PARAM));
        }

        // Any earlier request with this tag is cancelled first, so calling initialize again does
        // not leave two requests running.
        mRequestBO.cancelRequest(REQUEST_TAG);
        mRequestBO.executeJSONRequest(baseUrl, RequestMethod.GET, REQUEST_TAG, params, FeaturedAppsListBean.class,
                new FeaturedAppsListener(), true);
    }

    /**
     * @return os apps em destaque; vazia antes da primeira resposta válida
     */
    public List<FeaturedAppBean> getFeaturedAppsList() {
        return mFeaturedAppsList;
    }

    /**
     * Abre o app, se estiver instalado; senão abre a sua página na loja.
     */
    public void openPlayStoreOrApplication(FeaturedAppBean featuredApp) {
        // The launch intent is null when the package is not installed or has no launcher activity.
        // That null is what selects the store URL instead.
        Intent intent = mApplicationContext.getPackageManager().getLaunchIntentForPackage(featuredApp.getPackageName());
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(featuredApp.getStoreUrl()));
        }
        // Needed because the activity is started from the application context rather than from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mApplicationContext.startActivity(intent);
    }

    private class FeaturedAppsListener implements UIRequestListener<FeaturedAppsListBean> {

        @Override
        public void onFinish(boolean success, FeaturedAppsListBean body, List<Cookie> cookies, Map<String, String> headers) {
            // A missing body or a missing apps list is ignored like a failure. A valid list is
            // copied, so later changes to the bean's list do not reach the stored one.
            if (success && body != null && body.getApps() != null) {
                mFeaturedAppsList = Collections.unmodifiableList(new ArrayList<>(body.getApps()));
            }
        }

        @Override
        public void onError(int code, UOLRequestException exception) {
            // The current list is kept.
        }

        @Override
        public void onTimeout() {
            // The current list is kept.
        }
    }
}
