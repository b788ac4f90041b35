package br.com.obnelia.tools.nfvb.model.bean;

import br.com.obnelia.tools.nfvb.enums.ContentItemType;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Classe referente ao conteudo de anuncio para posts de blogs
 */
public class BloggerPostsAdsItemBean extends BlogDetailsItemBean {

    /**
     * Blog post tagged as ADS so an ad can sit in a post list. It inherits the post fields.
     */
    private static final long serialVersionUID = 1L;

    public BloggerPostsAdsItemBean() {
        super(ContentItemType.ADS);
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
