package br.com.obnelia.cotacoes.model.business.push;

import br.com.obnelia.cotacoes.model.bean.push.PushDataAppBean;
import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.parser.gson.GsonBuilderFactory;
import br.com.obnelia.tools.parser.gson.UOLFieldDeserializer;

import com.google.gson.Gson;

/**
 * <p>
 * Classe utilitária estática para processamento de dados de push do tipo APP.
 * </p>
 * <p>
 * Esta classe provê métodos estáticos para converter uma string JSON em um modelo de dados de cotações. A string JSON servirá de argumento apenas para os métodos
 * processAppPush.
 * </p>
 */
public final class PushDataAppHandler {

    /**
     * Not instantiable; use processAppPush.
     */
    private PushDataAppHandler() {
        // Classe com métodos estáticos
    }

    /**
     * Only a null string returns null directly. An empty or blank string is still handed to Gson.
     * The Gson setup matches CotacoesPushDataHandler except for the PushDataBean parser, since the
     * target here is PushDataAppBean.
     */
    public static PushDataAppBean processAppPush(final String jsonData) {
        PushDataAppBean pushData;

        if (jsonData != null) {
            Boolean shouldUnescape = null;

            if (UOLSingleton.getInstance().isRemoteConfigInitialized()) {
                shouldUnescape = UOLSingleton.getInstance().getRemoteConfigBean().getJsonParser().getShouldUnescapeHtml();
            }

            Gson gson = GsonBuilderFactory.createGsonBuilder(UOLFieldDeserializer.InputFormat.INPUT_AS_DATE_TIME, shouldUnescape).create();
            pushData = gson.fromJson(jsonData, PushDataAppBean.class);
        } else {
            pushData = null;
        }

        return pushData;
    }
}
