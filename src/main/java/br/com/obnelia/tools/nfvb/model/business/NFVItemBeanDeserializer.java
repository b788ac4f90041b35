package br.com.obnelia.tools.nfvb.model.business;

import br.com.obnelia.tools.nfvb.NFVBSingleton;
import br.com.obnelia.tools.nfvb.enums.ContentItemType;
import br.com.obnelia.tools.nfvb.model.bean.NFVItemBaseBean;
import br.com.obnelia.tools.nfvb.model.bean.NewsItemBean;
import br.com.obnelia.tools.nfvb.model.bean.PhotoAlbumItemBean;
import br.com.obnelia.tools.nfvb.model.bean.VideosItemBean;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;

/**
 * Deserializes NFV items into the bean class matching their 'type' field
 */
public class NFVItemBeanDeserializer implements JsonDeserializer<NFVItemBaseBean> {

    /**
     * Copied onto every item this deserializer builds. It is true when the request carried a
     * non-empty extra info map.
     */
    protected boolean mExtraInfoRequired;

    private static final String TYPE_FIELD_NAME = "type";

    public NFVItemBeanDeserializer(boolean extraInfoRequired) {
        this.mExtraInfoRequired = extraInfoRequired;
    }

    @Override
    public NFVItemBaseBean deserialize(JsonElement item, Type type, JsonDeserializationContext context) {
        NFVItemBaseBean result = null;
        // check if we need to get extra info field
        String extraInfoFieldName = getExtraInfoFieldName();

        String typeName = getTypeFromJson(item);

         result = deserializeWithStringType(item, typeName, context);

        if (result != null) {
            // Check if result item bean is not null before continue
            if (extraInfoFieldName != null) {
                // ExtraInfoFieldName is available
                result.setExtraInfo(getExtraInfoFromJson(item, extraInfoFieldName));
            }
        }

        return result;
    }

    /**
     * Get 'type' from given object as a JSON primitive with string type. If it is unable to retrieve the 'type' from
     * the json data, it returns <code>null</code>
     *
     * @param jsonData
     *      The source json data to extract 'type'
     * @return
     *      'type' value from json data or <code>null</code> if it is unable to retrieve 'type' from json data
     */
    private String getTypeFromJson(JsonElement jsonData) {
        // Init result type to null (unknown)
        String result = null;
        // Check if json data is valid as JSON Object to get the field 'type'
        if (jsonData != null && jsonData instanceof JsonObject) {
            JsonElement typeElement = jsonData.getAsJsonObject().get(TYPE_FIELD_NAME);
            // Check if type element exists
            if (typeElement != null && typeElement.isJsonPrimitive()) {
                // 'type' exists try to get as a string
                JsonPrimitive typeObject = typeElement.getAsJsonPrimitive();
                // A numeric or boolean 'type' is rejected here, unlike the extra info field.
                if (typeObject.isString()) {
                    // 'type' is a valid string. Retrieve it as a string
                    result = typeObject.getAsString();
                }
            }
        }
        return result;
    }

    /**
     * Get extra info field name configured via SDK initialization
     *
     * @return
     *      'NFVBSingleton.getInstance().getExtraInfoFieldName()'
     */
    private String getExtraInfoFieldName() {
        return NFVBSingleton.getInstance().getExtraInfoFieldName();
    }

    /**
     * Get the extra info field from given object as a string, if it is a JSON primitive. If it is unable to retrieve
     * it from the json data, it returns <code>null</code>
     *
     * @param jsonData
     *      The source json data
     * @param extraInfoFieldName
     *      Field argument name (i.e. 'extraInfo')
     * @return
     *      The value extracted or <code>null</code> if it is unable to locate the given 'extraInfo'
     */
    private String getExtraInfoFromJson(JsonElement jsonData, String extraInfoFieldName) {
        // Init result to null
        String result = null;
        // Check if json data is valid as JSON Object to get the field 'extraInfo'
        if (jsonData != null && jsonData instanceof JsonObject) {
            JsonElement extraInfoElement = jsonData.getAsJsonObject().get(extraInfoFieldName);
            // Check if extraInfo element exists
            if (extraInfoElement != null && extraInfoElement.isJsonPrimitive()) {
                // extraInfo exists and value is a primitive. Retrieve it as a string
                JsonPrimitive extraInfoObject = extraInfoElement.getAsJsonPrimitive();
                // Any primitive is accepted, so the number 42 comes back as "42". Objects, arrays
                // and JSON null give null.
                result = extraInfoObject.getAsString();
            }
        }
        return result;    }

    /**
     * Process the json item as the corresponding NFVItemBaseBean type
     *
     * @param item
     * @param typeName
     * @param context
     * @return
     *      The processed json object or <code>null</code> if the type is not supported
     */
    protected NFVItemBaseBean deserializeWithStringType(JsonElement item, String typeName, JsonDeserializationContext context) {
        // Default result is null (e.g. unsupported)
        NFVItemBaseBean result = null;
        // Get Enum field from type name
        ContentItemType typeEnum = ContentItemType.getValue(typeName);
        if (typeEnum != null) {
            switch (typeEnum) {
                case VIDEOS:
                    result = context.deserialize(item, VideosItemBean.class);
                    break;
                case NEWS:
                    result = context.deserialize(item, NewsItemBean.class);
                    break;
                case PHOTOS:
                    result = context.deserialize(item, PhotoAlbumItemBean.class);
                    break;
                default:
                    result = null;
            }
        }
        // In case of result result is not null, set flag
        if (result != null) {
            // Set before deserialize fills in the extra info value.
            result.setExtraInfoRequired(mExtraInfoRequired);
        }
        return result;
    }
}
