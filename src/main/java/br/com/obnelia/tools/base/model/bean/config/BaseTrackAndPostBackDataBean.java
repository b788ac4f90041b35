/*
 * Holds one block of track and postback settings parsed from JSON: an optional track string, a
 * list of track parameters, an optional postback URL and a list of postback parameters, each read
 * from its hyphenated key. The string getters unwrap their optional wrappers and return null when
 * the wrapper itself is null. The list getters return the stored lists as they are, so callers may
 * get null.
 */
package br.com.obnelia.tools.base.model.bean.config;

import br.com.obnelia.tools.parser.gson.OptionalField;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Defines the configuration for tracking and postback of any event of Branch.io library
 */
public class BaseTrackAndPostBackDataBean extends UOLBaseBean {
    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("track")
    private OptionalField<String> mTrack;

    @UOLValidation(canBeEmpty = true)
    @Expose
    @SerializedName("track-params")
    private List<String> mTrackParams;

    @UOLValidation(isUrl = true)
    @Expose
    @SerializedName("postback-url")
    private OptionalField<String> mPostBackUrl;

    @UOLValidation(canBeEmpty = true)
    @Expose
    @SerializedName("postback-params")
    private List<String> mPostBackParams;

    /**
     * The track configured
     */
    public String getTrack() {
        // A key absent from the JSON leaves the wrapper null, so it is checked before unwrapping.
        if (mTrack == null) {
            return null;
        } else {
            return mTrack.getValue();
        }
    }

    /**
     * The params configured
     */
    public List<String> getTrackParams() {
        return mTrackParams;
    }

    /**
     * The postBackUrl configured
     */
    public String getPostBackUrl() {
        if (mPostBackUrl == null) {
            return null;
        } else {
            return mPostBackUrl.getValue();
        }
    }

    /**
     * The postBackParams configured
     */
    public List<String> getPostBackParams() {
        return mPostBackParams;
    }

}
