/*
 * Keeps a map from format key to FormatContentBean and merges another config into it key by key.
 * It reports itself valid only when the map is non-empty and every entry passes its own check.
 * During a merge, keys missing here are added, and keys present in both are handed to
 * FormatContentBean.merge, so incoming values override field by field.
 */
package br.com.obnelia.tools.base.model.bean.config;

import android.util.Log;

import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * FormatConfigBean class
 */
@SuppressWarnings("unused")
public class FormatConfigBean extends UOLBaseBean {

    private static final long serialVersionUID = 1L;

    private static final String LOG_TAG = FormatConfigBean.class.getSimpleName();

    /**
     * Filled only through addFormatContent and merge; the field is final, so the same map lives as
     * long as the bean.
     */
    private final Map<String, FormatContentBean> mFormatContentList;

    public FormatConfigBean() {
        mFormatContentList = new HashMap<String, FormatContentBean>();
    }

    public Map<String, FormatContentBean> getFormatContentList() {
        // Read-only view over the live map, so later adds and merges show through it, but callers
        // cannot change it.
        return Collections.unmodifiableMap(mFormatContentList);
    }

    public void addFormatContent(String formatKey, FormatContentBean formatContentBean) {
        // Replaces any bean already stored under the same key instead of merging into it.
        mFormatContentList.put(formatKey, formatContentBean);
    }

    public void merge(FormatConfigBean formatConfigBean) {
        if (formatConfigBean != null) {
            for (Map.Entry<String, FormatContentBean> formatContentBeanEntry : formatConfigBean.mFormatContentList.entrySet()) {
                FormatContentBean formatContentBean = mFormatContentList.get(formatContentBeanEntry.getKey());

                if (formatContentBean == null) {
                    // Stores the incoming bean object itself, so both configs share it, and a
                    // later merge into this key changes it for both.
                    mFormatContentList.put(formatContentBeanEntry.getKey(), formatContentBeanEntry.getValue());
                } else {
                    formatContentBean.merge(formatContentBeanEntry.getValue());
                }
            }
        }
    }

    @Override
    public boolean isValid() {
        boolean valid = super.isValid();

        if (valid) {
            // An empty map fails validation and logs an error without iterating.
            valid = !mFormatContentList.isEmpty();

            if (valid) {
                Iterator<Map.Entry<String, FormatContentBean>> iterator = mFormatContentList.entrySet().iterator();

                // Stops at the first invalid entry: with three entries where the second is
                // invalid, the third is never checked.
                while (iterator.hasNext() && valid) {
                    valid = iterator.next().getValue().isValid();
                }
            } else {
                Log.e(LOG_TAG, "Nenhuma configuração de compartilhamento definida!");
            }
        }

        return valid;
    }
}
