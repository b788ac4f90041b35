/*
 * Wraps the "posts" array of a blog feed as BlogDetailsItemBean items and can sort it in place by
 * post date.
 */
package br.com.obnelia.tools.nfvb.model.bean;

import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Classe referente a lista de BlogDetailsItemBean
 */
public class BlogItemListBean extends UOLBaseBean {

    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("posts")
    private List<BlogDetailsItemBean> mList;

    public List<BlogDetailsItemBean> getList() {
        return mList;
    }

    /**
     * Ordernar a lista por data de publicação
     */
    public void sort() {
        // A missing array is left as null; otherwise the same list that getList returns is
        // reordered, newest post first.
        if (mList != null) {
            Collections.sort(mList);
        }
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
