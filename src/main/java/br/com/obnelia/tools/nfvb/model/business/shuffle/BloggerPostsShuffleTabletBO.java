/*
 * Lays out a blog's posts in the tablet grid with ShuffleTabletBaseBO's default size rule, so
 * every post is SMALL. It supplies only the column height for each orientation and the ad item
 * type.
 */
package br.com.obnelia.tools.nfvb.model.business.shuffle;

import br.com.obnelia.tools.nfvb.model.bean.BlogDetailsItemBean;
import br.com.obnelia.tools.nfvb.model.bean.BloggerPostsAdsItemBean;
import br.com.obnelia.tools.nfvb.util.constants.NFVBConstants;

import java.util.Collection;

/**
 * Grid de posts de um blog no tablet: todos os posts SMALL, com anúncios (BloggerPostsAdsItemBean) conforme a regra
 * da tag.
 */
public class BloggerPostsShuffleTabletBO extends ShuffleTabletBaseBO<BlogDetailsItemBean> {

    /**
     * Public entry point to the protected shuffle, with the same arguments and result.
     */
    public Collection<BlogDetailsItemBean> shuffleSameSizeList(Collection<BlogDetailsItemBean> list, int orientation,
                                                               String adsTag) {
        return shuffle(list, orientation, adsTag);
    }

    @Override
    protected int getColumnSize(boolean landscape) {
        return landscape ? NFVBConstants.BLOGGER_POSTS_SIZE_LANDSCAPE : NFVBConstants.BLOGGER_POSTS_SIZE_PORTRAIT;
    }

    @Override
    protected BlogDetailsItemBean createAdsItem() {
        return new BloggerPostsAdsItemBean();
    }
}
