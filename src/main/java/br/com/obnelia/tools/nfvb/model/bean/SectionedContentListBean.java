/*
 * Collects content items in insertion order together with a date. getList returns an unmodifiable
 * copy, so items added later never show up in a list already handed out. The date is kept by
 * reference.
 */
package br.com.obnelia.tools.nfvb.model.bean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class SectionedContentListBean {

    private final List<ContentItemBaseBean> mItemList = new ArrayList<>();
    private Date mDate;

    public SectionedContentListBean() {
    }

    public void addItem(ContentItemBaseBean item) {
        mItemList.add(item);
    }

    public void setDate(Date date) {
        mDate = date;
    }

    public List<ContentItemBaseBean> getList() {
        return Collections.unmodifiableList(new ArrayList<>(mItemList));
    }

    public Date getDate() {
        return mDate;
    }
}
