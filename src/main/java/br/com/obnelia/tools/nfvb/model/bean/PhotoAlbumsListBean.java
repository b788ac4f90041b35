/*
 * Wraps the "feed" array and either sorts it by the items' natural order or reduces photo albums
 * that share a title to a single entry, chosen by vendor priority.
 */
package br.com.obnelia.tools.nfvb.model.bean;

import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class PhotoAlbumsListBean extends UOLBaseBean {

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
     * Titles key a HashMap, and the first album seen for a title is kept unless a later one has a
     * vendor (getExtraInfo) ranked earlier in vendorPriorityList. Both vendors must be present in
     * the list. For priority [X, Y], a kept Y at index 1 is swapped for an incoming X at index 0.
     * A tie, or a vendor missing from the list (index -1), leaves the kept album in place.
     * Non-album items are discarded.
     */
    public void removeDuplicates(List<String> vendorPriorityList) {

        HashMap<String, PhotoAlbumItemBean> hash_map = new HashMap<String, PhotoAlbumItemBean>();

        for (NFVItemBaseBean item : mList) {
            if ((item instanceof PhotoAlbumItemBean)) {

                PhotoAlbumItemBean photoAlbumItemBean = (PhotoAlbumItemBean) item;
                PhotoAlbumItemBean existingPhotoAlbumItemBean = hash_map.get(photoAlbumItemBean
                        .getTitle());

                if (existingPhotoAlbumItemBean != null) {

                    int index1 = vendorPriorityList.indexOf(existingPhotoAlbumItemBean
                            .getExtraInfo());
                    int index2 = vendorPriorityList.indexOf(photoAlbumItemBean.getExtraInfo());

                    if (index1 >= 0 && index2 >= 0 && index2 < index1) {
                        hash_map.put(item.getTitle(), photoAlbumItemBean);
                    }

                } else {
                    hash_map.put(item.getTitle(), photoAlbumItemBean);
                }
            }
        }

        // The list is rebuilt in HashMap iteration order, so sort() is needed afterwards to get a
        // defined order.
        mList.clear();
        mList.addAll(hash_map.values());
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
