package br.com.obnelia.tools.nfvb.model.bean;

import br.com.obnelia.tools.nfvb.enums.ContentItemType;
import br.com.obnelia.tools.nfvb.model.business.shuffle.Shufflable;
import br.com.obnelia.tools.push.model.bean.PushDataItem;

import java.util.Date;

/**
 * Common view of main-screen items. They are comparable by updated date and can be shuffled and
 * pushed.
 */
public interface INFVItemBaseBean extends Shufflable, PushDataItem, Comparable<INFVItemBaseBean> {

    String getTitle();

    String getType();

    ContentItemType getContentItemType();

    String getThumb();

    Date getUpdatedDate();

    /**
     * @return Extra information about the article
     */
    String getExtraInfo();

    @Override
    ItemSize getItemSize();

    void setTitle(String title);

    void setContentItemType(ContentItemType contentItemType);

    void setExtraInfo(String extraInfo);

    /**
     * true se a informacao extra eh obrigatoria, false se eh opcional
     *
     */
    void setExtraInfoRequired(boolean extraInfo);

}
