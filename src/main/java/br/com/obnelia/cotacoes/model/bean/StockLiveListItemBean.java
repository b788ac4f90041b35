/*
 * Holds one live list entry parsed from JSON: a title, an optional link and share link, and a
 * timestamp that arrives as a string. isValid parses that string into the numeric timestamp, so
 * getTimestamp returns 0 until isValid has run successfully. asNewsItemBean then copies the entry
 * into a NewsItemBean and turns the timestamp into a Date.
 */
package br.com.obnelia.cotacoes.model.bean;

import br.com.obnelia.tools.nfvb.model.bean.NewsItemBean;
import br.com.obnelia.tools.parser.gson.OptionalField;
import br.com.obnelia.tools.parser.gson.RequiredField;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class StockLiveListItemBean extends UOLBaseBean {

    private static final String LOG_TAG = "StockLiveListItemBean";

    @Expose
    @SerializedName("timestamp")
    private RequiredField<String> mTimestampStr;

    @UOLValidation(canBeEmpty = true, isUrl = true)
    @Expose
    @SerializedName("url")
    private OptionalField<String> mUrl;

    @UOLValidation(canBeEmpty = true, isUrl = true)
    @Expose
    @SerializedName("share-url")
    private OptionalField<String> mShareUrl;

    @Expose
    @SerializedName("title")
    private RequiredField<String> mTitle;

    /**
     * Filled only by isValid from mTimestampStr; it stays 0 until then.
     */
    private long mTimestamp;

    public String getTitle() {
        return mTitle.getValue();
    }

    public String getUrl() {
        return mUrl != null ? mUrl.getValue() : null;
    }

    public String getShareUrl() {
        return mShareUrl != null ? mShareUrl.getValue() : null;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    @Override
    public boolean isValid() {
        boolean valid = super.isValid();

        if (valid) {
            try {
                // A string such as "123" becomes 123L; a non-numeric value such as "abc" makes the
                // item invalid and leaves mTimestamp unchanged.
                mTimestamp = Long.parseLong(mTimestampStr.getValue());
            } catch (NumberFormatException e) {
                valid = false;
            }
        }

        return valid;
    }

    public static NewsItemBean asNewsItemBean(StockLiveListItemBean bean) {
        final NewsItemBean newsItemBean = new NewsItemBean();

        newsItemBean.setTitle(bean.getTitle());
        // Date takes the timestamp as milliseconds since the epoch, so a value of 1000 becomes one
        // second past it.
        newsItemBean.setUpdateDate(new Date(bean.getTimestamp()));
        newsItemBean.setUrl(bean.getUrl());
        newsItemBean.setShareUrl(bean.getShareUrl());

        return newsItemBean;
    }

}
