package br.com.obnelia.tools.share.model.business;

import br.com.obnelia.tools.base.model.business.RequestBO;
import br.com.obnelia.tools.base.model.business.UIRequestListener;
import br.com.obnelia.tools.communication.request.KeyValuePair;
import br.com.obnelia.tools.communication.request.RequestMethod;
import br.com.obnelia.tools.share.model.bean.URLShortenBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Classe para o encurtamento de uma URL.
 */
public class URLShortenBO {

    /** Tag da requisição. */
    private static final String TAG = "URL_SHORTEN";

    /**
     * These are the query parameter names sent to the shortener: the response format and the url
     * under "u".
     */
    private static final String URL_UOL_SHORTENER_PARAM_FORMAT = "format";

    private static final String URL_UOL_SHORTENER_PARAM_URL = "u";

    private static final String URL_UOL_SHORTENER_PARAM_FORMAT_VALUE = "json";

    /** Business object from request. */
    private final RequestBO mBO;

    /**
     * Construtor.
     */
    public URLShortenBO() {
        mBO = new RequestBO();
    }

    /**
     * Encurta uma url a partir do encurtador configurado.
     *
     * @param url      a url
     * @param listener o listener para retornar a resposta ou o erro
     */
    public void shortenURL(final String url, final UIRequestListener<URLShortenBean> listener) {
        // Sends a GET with format=json and u set to the url.
        final List<KeyValuePair> params = new ArrayList<KeyValuePair>();

        final KeyValuePair formatParam = new KeyValuePair(URL_UOL_SHORTENER_PARAM_FORMAT, URL_UOL_SHORTENER_PARAM_FORMAT_VALUE);
        final KeyValuePair urlParam = new KeyValuePair(URL_UOL_SHORTENER_PARAM_URL, url);

        params.add(formatParam);
        params.add(urlParam);

        // Throws IllegalStateException if ShareManager has not been initialized.
        final String uolShortenerURL = ShareManager.getInstance().getConfigBean().getUrlShortener().getShortenerUrl();

        // The request is tagged with TAG so cancelRequest can cancel it by the same tag.
        mBO.executeJSONRequest(uolShortenerURL, RequestMethod.GET, TAG, params, URLShortenBean.class, listener, false);
    }

    /**
     * Cancela a requisição caso ela esteja pendente.
     */
    public void cancelRequest() {
        mBO.cancelRequest(TAG);
    }
}
