/*
 * Wraps the "feed" array and offers natural-order sorting and title-based removal of duplicate
 * video items, ranked by vendor priority.
 */
package br.com.obnelia.tools.nfvb.model.bean;

import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class VideosListBean extends UOLBaseBean {

    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("feed")
    private List<NFVItemBaseBean> mList;

    public List<NFVItemBaseBean> getList() {
        return mList;
    }

    public void sort() {
        Collections.sort(mList);
    }

    /**
     * Keeps one VideosItemBean per title. A later item wins only when both vendors (getExtraInfo)
     * appear in vendorPriorityList and its index is smaller. For example, in [P, Q] an incoming P
     * at index 0 beats a kept Q at index 1. When vendorPriorityList is null, no ranking happens
     * and the first item per title survives. Other item types are removed.
     */
    public void removeDuplicates(List<String> vendorPriorityList) {

        HashMap<String, VideosItemBean> filteredList = new HashMap<String, VideosItemBean>();

        for (NFVItemBaseBean item : mList) {
            if ((item instanceof VideosItemBean)) {

                VideosItemBean videosItemBean = (VideosItemBean) item;
                VideosItemBean existing_item = filteredList.get(videosItemBean.getTitle());

                if (existing_item != null) {

                    if (vendorPriorityList != null) {

                        int index1 = vendorPriorityList.indexOf(existing_item.getExtraInfo());
                        int index2 = vendorPriorityList.indexOf(videosItemBean.getExtraInfo());

                        if (index1 >= 0 && index2 >= 0 && index2 < index1) {
                            filteredList.put(item.getTitle(), videosItemBean);
                        }
                    }
                } else {
                    filteredList.put(item.getTitle(), videosItemBean);
                }
            }
        }

        // After refilling, the order follows HashMap iteration, so sort() must run again if a
        // defined order is needed.
        mList.clear();
        mList.addAll(filteredList.values());
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
