/*
 * Maps category keys to FormatConfigBean and merges another list into it category by category. It
 * is valid only when a "default" category exists and every category is valid. This list,
 * FormatConfigBean and FormatContentBean all merge the same way: keys absent here are adopted as
 * they are, and shared keys are merged one level down.
 */
package br.com.obnelia.tools.base.model.bean.config;

import android.util.Log;

import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * FormatListConfigBean class
 */
@SuppressWarnings("unused")
public class FormatListConfigBean extends UOLBaseBean {

    private static final long serialVersionUID = 1L;

    private static final String LOG_TAG = FormatListConfigBean.class.getSimpleName();

    /**
     * Category key that isValid requires to be present.
     */
    private static final String DEFAULT_CATEGORY_KEY = "default";

    private final Map<String, FormatConfigBean> mFormatList;

    public FormatListConfigBean() {
        mFormatList = new HashMap<String, FormatConfigBean>();
    }

    public Map<String, FormatConfigBean> getFormatList() {
        // Read-only view that still reflects later adds and merges.
        return Collections.unmodifiableMap(mFormatList);
    }

    public void addFormatConfig(String categoryKey, FormatConfigBean formatContentBean) {
        // Overwrites any config under the same category instead of merging into it.
        mFormatList.put(categoryKey, formatContentBean);
    }

    public void merge(FormatListConfigBean formatListConfigBean) {
        if (formatListConfigBean != null) {
            FormatConfigBean formatConfigBean;

            for (Map.Entry<String, FormatConfigBean> formatConfigBeanEntry : formatListConfigBean.mFormatList.entrySet()) {
                formatConfigBean = mFormatList.get(formatConfigBeanEntry.getKey());

                if (formatConfigBean == null) {
                    // Adopts the incoming FormatConfigBean object itself, so later merges into
                    // this category also change the source list's entry.
                    mFormatList.put(formatConfigBeanEntry.getKey(), formatConfigBeanEntry.getValue());
                } else {
                    formatConfigBean.merge(formatConfigBeanEntry.getValue());
                }
            }
        }
    }

    @Override
    public boolean isValid() {
        boolean valid = super.isValid();

        if (valid) {
            // Needs a non-null value under "default"; a map holding other categories but no
            // default fails and logs an error.
            valid = mFormatList.get(DEFAULT_CATEGORY_KEY) != null;

            if (valid) {
                Iterator<Map.Entry<String, FormatConfigBean>> iterator = mFormatList.entrySet().iterator();

                // Short-circuits: once a category is invalid, the rest are not checked.
                while (iterator.hasNext() && valid) {
                    valid = iterator.next().getValue().isValid();
                }
            } else {
                Log.e(LOG_TAG, "Configuração default de compartilhamento não definida.");
            }
        }

        return valid;
    }
}
