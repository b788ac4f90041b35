/*
 * Turns push payload JSON strings into PushDataItem objects, returning null for a null string,
 * malformed JSON or an item that fails its validity check. processNFVB routes parsing through
 * PushDataNFVBParser, which picks the concrete bean from the payload's type field, while
 * processInternal parses straight into InternalPushBean. Both build a new Gson on every call, with
 * HTML unescaping taken from the remote config when it is initialized.
 */
package br.com.obnelia.tools.nfvb.model.business.push;

import android.util.Log;

import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.nfvb.model.bean.push.InternalPushBean;
import br.com.obnelia.tools.parser.gson.GsonBuilderFactory;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;
import br.com.obnelia.tools.parser.gson.UOLFieldDeserializer;
import br.com.obnelia.tools.push.model.bean.PushDataItem;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public final class PushDataNFVBHandler {
    private static final String LOG_TAG = "PushDataNFVBHandler";

    /**
     * Holds only static methods and is not instantiated.
     */
    private PushDataNFVBHandler () {

    }

    public static PushDataItem processNFVB(final String jsonString) {

        PushDataItem interpreted = null;

        if (jsonString != null) {

            Boolean mUnescapeHtml = null;
            if (UOLSingleton.getInstance().isRemoteConfigInitialized()){
                mUnescapeHtml = UOLSingleton.getInstance().getRemoteConfigBean().getJsonParser().getShouldUnescapeHtml();
            }

            // Configura adaptador do gson
            Gson gson =
                    GsonBuilderFactory
                            .createGsonBuilder(UOLFieldDeserializer.InputFormat.INPUT_AS_DATE_TIME, mUnescapeHtml)
                            .registerTypeAdapter(PushDataItem.class, new PushDataNFVBParser())
                            .create();

            try {
                // The result can also be null when the parser does not recognise the item type,
                // not only after a syntax error.
                interpreted = gson.fromJson(jsonString, PushDataItem.class);
            } catch (JsonSyntaxException ex) {
                Log.e(LOG_TAG, "Falha no processamento do json.", ex);
            }

            // Validation applies only when the parsed item is a UOLBaseBean; other PushDataItem
            // types are returned as parsed.
            if (interpreted != null && interpreted instanceof UOLBaseBean) {
                if (!((UOLBaseBean) interpreted).isValid()) {
                    interpreted = null;
                }
            }
        }

        return interpreted;
    }

    public static PushDataItem processInternal(final String jsonString) {

        InternalPushBean interpreted = null;

        if (jsonString != null) {

            Boolean mUnescapeHtml = null;
            if (UOLSingleton.getInstance().isRemoteConfigInitialized()){
                mUnescapeHtml = UOLSingleton.getInstance().getRemoteConfigBean().getJsonParser().getShouldUnescapeHtml();
            }

            // Configura adaptador do gson
            Gson gson =
                    GsonBuilderFactory
                            .createGsonBuilder(UOLFieldDeserializer.InputFormat.INPUT_AS_DATE_TIME, mUnescapeHtml)
                            .create();

            try {
                // Only JsonSyntaxException is caught here; any other runtime exception from
                // parsing reaches the caller.
                interpreted = gson.fromJson(jsonString, InternalPushBean.class);
            } catch (JsonSyntaxException ex) {
                Log.e(LOG_TAG, "Falha no processamento do json.", ex);
            }

            if (interpreted != null) {
                // An invalid bean is discarded, so callers get either null or a bean that passed
                // isValid.
                if (!interpreted.isValid()) {
                    interpreted = null;
                }
            }
        }

        return interpreted;
    }
}
