/*
 * Gson deserializer for PushDataItem that reads the object's "type" field, maps it to a
 * ContentItemType and parses the whole object again as the matching bean: NEWS as NewsItemBean,
 * PHOTOS as PhotoAlbumItemBean, VIDEOS as VideosItemBean and BLOGS as BlogItemBean. Input that is
 * not a JSON object, lacks a type, has a JSON null type or an unknown type yields null. The second
 * parse uses a separate Gson without this deserializer, so it does not call back into it.
 */
package br.com.obnelia.tools.nfvb.model.business.push;

import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.nfvb.enums.ContentItemType;
import br.com.obnelia.tools.nfvb.model.bean.BlogItemBean;
import br.com.obnelia.tools.nfvb.model.bean.NewsItemBean;
import br.com.obnelia.tools.nfvb.model.bean.PhotoAlbumItemBean;
import br.com.obnelia.tools.nfvb.model.bean.VideosItemBean;
import br.com.obnelia.tools.parser.gson.GsonBuilderFactory;
import br.com.obnelia.tools.parser.gson.UOLFieldDeserializer;
import br.com.obnelia.tools.push.model.bean.PushDataItem;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public class PushDataNFVBParser implements JsonDeserializer<PushDataItem> {
    private static final String LOG_TAG = "PushDataNFVBParser";
    private static final String TYPE_TAG = "type";

    @Override
    public PushDataItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {

        PushDataItem item = null;

        // A null element, an array or a primitive leaves shouldParse false and the result null.
        boolean isJsonObject = (json != null && json.isJsonObject());
        boolean shouldParse = false;
        ContentItemType type = null;
        String innerJson = null;

        if (isJsonObject) {

            // Recupera objeto do tipo JsonObject.
            JsonObject obj = json.getAsJsonObject();

            // Guarda json
            innerJson = obj.toString();

            // Busca o campo type para saber tipo do ítem.
            JsonElement element = obj.get(TYPE_TAG);

            // A missing or JSON null type field keeps shouldParse false, so the item stays null.
            if (element != null && !element.isJsonNull()) {
                try {
                    type = ContentItemType.getValue(element.getAsString());

                    // Apenas realiza o parse se soubermos o tipo do ítem
                    shouldParse = (type != null);
                } catch (NumberFormatException ex) {
                    // If the lookup throws NumberFormatException, shouldParse is still false, so
                    // nothing is parsed and null is returned.
                    type = null;
                }
            }
        }

        // Faz o parse do json fornecido e reconhece o ítem, baseado em seu tipo.
        if (shouldParse) {
            Boolean mUnescapeHtml = null;
            if (UOLSingleton.getInstance().isRemoteConfigInitialized()){
                mUnescapeHtml = UOLSingleton.getInstance().getRemoteConfigBean().getJsonParser().getShouldUnescapeHtml();
            }

            // This parser is not registered on this builder, so the concrete beans are parsed only
            // with what GsonBuilderFactory sets up.
            Gson gson = GsonBuilderFactory
                    .createGsonBuilder(UOLFieldDeserializer.InputFormat.INPUT_AS_DATE_TIME, mUnescapeHtml)
                    .create();

            switch (type) {
                case NEWS:
                    item = gson.fromJson(innerJson, NewsItemBean.class);
                    break;

                case PHOTOS:
                    item = gson.fromJson(innerJson, PhotoAlbumItemBean.class);
                    break;

                case VIDEOS:
                    item = gson.fromJson(innerJson, VideosItemBean.class);
                    break;
                case BLOGS:
                    item = gson.fromJson(innerJson, BlogItemBean.class);
                    break;

                // Any other ContentItemType leaves item null.
                default:
                    new StringBuilder(" Tipo não conhecido.").append(type);

                    break;
            }
        }

        return item;
    }
}
