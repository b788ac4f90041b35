/*
 * Blog list entry that carries all of BlogItemBean's fields and behaviour but tags itself ADS
 * instead of BLOGS.
 */
package br.com.obnelia.tools.nfvb.model.bean;

import br.com.obnelia.tools.nfvb.enums.ContentItemType;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class BlogAdsItemBean extends BlogItemBean {

    private static final long serialVersionUID = 1L;

    public BlogAdsItemBean() {
        super(ContentItemType.ADS);
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
