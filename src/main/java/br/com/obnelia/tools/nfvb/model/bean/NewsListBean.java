/*
 * Wraps the "feed" array of item beans and changes it in place, either by sorting it in the items'
 * natural order or by reducing news items that share a title to one, chosen by vendor priority.
 */
package br.com.obnelia.tools.nfvb.model.bean;

import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class NewsListBean extends UOLBaseBean {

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
     * Keeps one NewsItemBean per title, and the vendor is read from getExtraInfo. A later
     * duplicate replaces the kept item only when both vendors are in vendorPriorityList and the
     * newcomer's index is lower. With priority [A, B], a kept B (index 1) gives way to a new A
     * (index 0). An unlisted vendor gives -1, so the item seen first stays. Items of any other
     * type are dropped.
     */
    public void removeDuplicates(List<String> vendorPriorityList) {

        HashMap<String, NewsItemBean> hash_map = new HashMap<String, NewsItemBean>();

        for (NFVItemBaseBean item : mList) {
            if ((item instanceof NewsItemBean)) {

                NewsItemBean newsItemBean = (NewsItemBean) item;
                NewsItemBean existingNewsItemBean = hash_map.get(newsItemBean.getTitle());

                if (existingNewsItemBean != null) {

                    int index1 = vendorPriorityList.indexOf(existingNewsItemBean.getExtraInfo());
                    int index2 = vendorPriorityList.indexOf(newsItemBean.getExtraInfo());

                    if (index1 >= 0 && index2 >= 0 && index2 < index1) {
                        hash_map.put(item.getTitle(), newsItemBean);
                    }

                } else {
                    hash_map.put(item.getTitle(), newsItemBean);
                }
            }
        }

        // The list is refilled from HashMap values, so the earlier order is lost, and sort() must
        // follow if order matters.
        mList.clear();
        mList.addAll(hash_map.values());
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
