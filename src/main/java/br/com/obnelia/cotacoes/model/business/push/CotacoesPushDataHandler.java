/*
 * Turns a push payload string into a PushDataBean and then checks whether that bean can be turned
 * into a model for its declared type. Parsing uses a Gson that reads dates as date-time, gets its
 * HTML-unescape setting from remote config when that config is ready, and has PushDataParser
 * registered for PushDataBean. Validation passes the inner data string to the handler that matches
 * the bean's type.
 */
package br.com.obnelia.cotacoes.model.business.push;

import br.com.obnelia.cotacoes.model.bean.push.PushDataAppBean;
import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.nfvb.model.business.push.PushDataNFVBHandler;
import br.com.obnelia.tools.parser.gson.GsonBuilderFactory;
import br.com.obnelia.tools.parser.gson.UOLFieldDeserializer;
import br.com.obnelia.tools.push.controller.PushDataHandler;
import br.com.obnelia.tools.push.model.bean.ExternalPushBean;
import br.com.obnelia.tools.push.model.bean.PushDataBean;
import br.com.obnelia.tools.push.model.bean.PushDataItem;
import br.com.obnelia.tools.push.model.business.PushDataExternalHandler;
import br.com.obnelia.tools.push.model.business.manager.PushDataParser;

import com.google.gson.Gson;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>
 * Tratamento dos dados de push.
 * </p>
 * <p>
 * Esta classe provê os passos necessários para tratar uma string que deverá conter o JSON com as informações necessárias para a
 * exibição do push.
 * </p>
 */
public class CotacoesPushDataHandler implements PushDataHandler {

    /**
     * Tag de Log.
     */
    private static final String LOG_TAG = CotacoesPushDataHandler.class.getSimpleName();

    @Override
    public PushDataBean handlePushExtras(final String pushExtras) {
        PushDataBean data;

        if (StringUtils.isNotBlank(pushExtras)) {
            // Stays null when remote config is not yet initialized, so the factory gets no
            // explicit unescape setting.
            Boolean shouldUnescape = null;

            if (UOLSingleton.getInstance().isRemoteConfigInitialized()) {
                shouldUnescape = UOLSingleton.getInstance().getRemoteConfigBean().getJsonParser().getShouldUnescapeHtml();
            }

            // Registering PushDataParser for PushDataBean makes Gson use it instead of default
            // reflective mapping for the top-level bean.
            Gson gson = GsonBuilderFactory.createGsonBuilder(UOLFieldDeserializer.InputFormat.INPUT_AS_DATE_TIME, shouldUnescape).registerTypeAdapter(PushDataBean.class, new PushDataParser()).create();
            data = gson.fromJson(pushExtras, PushDataBean.class);
        } else {
            // Null or blank input, such as "   ", returns null without touching Gson.
            data = null;
        }

        return data;
    }

    @Override
    public boolean isValidPushData(final PushDataBean data) {
        /*
         * Verifica se o dado é válido e se é possível produzir um modelo a partir dele para o tipo indicado.
         */
        boolean isValid;

        // The bean must be non-null, because a null from handlePushExtras would fail at this call.
        if (data.isValid()) {
            switch (data.getType()) {

                // Each case parses the inner data again with its type handler, and a non-null
                // result means valid.
                case NFVB:
                    PushDataItem nfvbData = PushDataNFVBHandler.processNFVB(data.getData());
                    isValid = (nfvbData != null);
                    break;

                case APP:
                    // An APP push must also pass the app bean's own isValid check.
                    PushDataAppBean appData = PushDataAppHandler.processAppPush(data.getData());
                    isValid = (appData != null) && appData.isValid();
                    break;

                case INTERNAL:
                    PushDataItem internalData = PushDataNFVBHandler.processInternal(data.getData());
                    isValid = (internalData != null);
                    break;

                case EXTERNAL:
                    ExternalPushBean externalData = PushDataExternalHandler.processExternal(data.getData());
                    isValid = (externalData != null);
                    break;

                default:
                    // Any other type counts as invalid.
                    isValid = false;
            }
        } else {
            isValid = false;
        }

        return isValid;
    }
}
