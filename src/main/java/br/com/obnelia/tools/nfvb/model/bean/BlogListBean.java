/*
 * Wraps the "blogs" array as BlogItemBean items, which can be sorted in place by each blog's last
 * post date, newest first.
 */
package br.com.obnelia.tools.nfvb.model.bean;

import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Classe referente a lista de BlogItemBean
 */
public class BlogListBean extends UOLBaseBean {

    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("blogs")
    private List<BlogItemBean> mList;

    public List<BlogItemBean> getList() {
        // Returns an unmodifiable snapshot copy, or null when the array was absent; a copy taken
        // before sort keeps the old order.
        return mList != null ? Collections.unmodifiableList(new ArrayList<>(mList)) : null;
    }

    /**
     * Ordernar a lista por data de publicação do último post
     */
    public void sort() {
        Collections.sort(mList);
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
