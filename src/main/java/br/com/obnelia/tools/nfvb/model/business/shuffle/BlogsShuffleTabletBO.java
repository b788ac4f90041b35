/*
 * Base shuffle for the list of blogs, with every item SMALL, using the blog column heights and
 * BlogAdsItemBean as the ad item.
 */
package br.com.obnelia.tools.nfvb.model.business.shuffle;

import br.com.obnelia.tools.nfvb.model.bean.BlogAdsItemBean;
import br.com.obnelia.tools.nfvb.model.bean.BlogItemBean;
import br.com.obnelia.tools.nfvb.util.constants.NFVBConstants;

import java.util.Collection;

/**
 * Grid de blogs do tablet: todos os blogs SMALL, com anúncios (BlogAdsItemBean) conforme a regra da tag.
 */
public class BlogsShuffleTabletBO extends ShuffleTabletBaseBO<BlogItemBean> {

    public Collection<BlogItemBean> shuffleSameSizeList(Collection<BlogItemBean> list, int orientation, String adsTag) {
        return shuffle(list, orientation, adsTag);
    }

    @Override
    protected int getColumnSize(boolean landscape) {
        return landscape ? NFVBConstants.BLOGS_COLUMN_SIZE_LANDSCAPE : NFVBConstants.BLOGS_COLUMN_SIZE_PORTRAIT;
    }

    @Override
    protected BlogItemBean createAdsItem() {
        // No size is set on the ad item here; the base class still reserves ADS_ITEM_SIZE rows for
        // it.
        return new BlogAdsItemBean();
    }
}
