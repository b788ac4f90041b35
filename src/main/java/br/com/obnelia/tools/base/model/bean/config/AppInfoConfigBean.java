package br.com.obnelia.tools.base.model.bean.config;

import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents the app info configurations that are sent to the platform after posting
 */
public class AppInfoConfigBean extends UOLBaseBean {
    /**
     * Final map that merge updates in place, so a map obtained from getFields() sees later merges.
     */
    private final Map<String, String> mFields = new HashMap<>();

    /**
     * Retrieves the fields used for the platform data
     *
     * @return The map of fields that contains url keys, with their corresponding values
     */
    public Map<String, String> getFields() {
        // Returns the live map, so changes made by the caller alter this bean.
        return mFields;
    }

    /**
     * Replaces the current configuration for the given one. If the given configuration is NULL, this method does nothing.
     *
     * @param pBean The appInfo config to use as a parameter
     */
    public void merge(AppInfoConfigBean pBean) {
        // An empty incoming map keeps the current fields rather than clearing them.
        if (pBean != null && !pBean.mFields.isEmpty()) {
            mFields.clear();
            mFields.putAll(pBean.mFields);
        }
    }

    @Override
    public boolean isValid() {
        // A bean without any fields is invalid.
        return super.isValid() && !mFields.isEmpty();
    }
}
