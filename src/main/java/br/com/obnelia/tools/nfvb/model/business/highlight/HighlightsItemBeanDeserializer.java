/*
 * Gson deserializer for highlight items that receives the item's type as a string and parses the
 * JSON into the bean class for that type. Photos become HighlightAlbumItemBean, videos
 * HighlightVideoItemBean and news HighlightNewsItemBean. An unknown type, a type with no case, or
 * an exception while parsing all give null. Each parsed item gets the extra-info flag passed at
 * construction.
 */
package br.com.obnelia.tools.nfvb.model.business.highlight;

import br.com.obnelia.tools.nfvb.enums.ContentItemType;
import br.com.obnelia.tools.nfvb.model.bean.NFVItemBaseBean;
import br.com.obnelia.tools.nfvb.model.bean.highlight.HighlightAlbumItemBean;
import br.com.obnelia.tools.nfvb.model.bean.highlight.HighlightNewsItemBean;
import br.com.obnelia.tools.nfvb.model.bean.highlight.HighlightVideoItemBean;
import br.com.obnelia.tools.nfvb.model.business.NFVItemBeanDeserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;

public class HighlightsItemBeanDeserializer extends NFVItemBeanDeserializer {

    private static final String LOG_TAG = "HighlightsItemBeanDeserializer";

    public HighlightsItemBeanDeserializer(boolean isExtraInfoRequired) {
        super(isExtraInfoRequired);
    }

    @Override
    public NFVItemBaseBean deserializeWithStringType(JsonElement json, String type, JsonDeserializationContext context) {
        NFVItemBaseBean item = null;
        // A null itemType skips parsing entirely and the method returns null.
        ContentItemType itemType = ContentItemType.getValue(type);

        if (itemType != null) {
            try {

                // Types other than PHOTOS, VIDEOS and NEWS match no case and leave item null; for
                // example BLOGS gives null here.
                switch (itemType) {
                    case PHOTOS:
                        item = context.deserialize(json, HighlightAlbumItemBean.class);
                        break;
                    case VIDEOS:
                        item = context.deserialize(json, HighlightVideoItemBean.class);
                        break;
                    case NEWS:
                        item = context.deserialize(json, HighlightNewsItemBean.class);
                        break;
                }

            } catch (Exception ex) {
                // Falha no parse: o ítem permanece nulo.
                item = null;
            }
        }

        if (item != null) {
            // HighlightsBO builds this deserializer with false, so its items get false here.
            item.setExtraInfoRequired(mExtraInfoRequired);
        }

        return item;
    }
}
