/*
 * Contract shared by the three highlight beans. Each bean inherits title, vendor info and updated
 * date from its item superclass, and adds a highlight type and a duration, which only the video
 * bean fills.
 */
package br.com.obnelia.tools.nfvb.model.bean.highlight;

import br.com.obnelia.tools.nfvb.model.bean.INFVItemBaseBean;
import br.com.obnelia.tools.parser.gson.Validatable;

import java.io.Serializable;
import java.util.Date;

public interface HighlightItem extends INFVItemBaseBean, Validatable, Serializable {

    Integer getDuration();

    String getTitle();

    String getExtraInfo();

    Date getUpdatedDate();

    void setExtraInfo(String vendor);

    HighlightType getHighlightType();

    enum HighlightType {
        NEWS, PHOTO_ALBUM, VIDEO
    }

}
