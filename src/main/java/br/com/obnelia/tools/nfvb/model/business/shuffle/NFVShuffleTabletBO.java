/*
 * Tablet grid for news, photos and videos. The base shuffle fills the columns, and this class
 * overrides the size rule so each item picks at random among its image crop sizes that fit the
 * rows left in the current column.
 */
package br.com.obnelia.tools.nfvb.model.business.shuffle;

import br.com.obnelia.tools.nfvb.model.bean.NFVAdsItemBean;
import br.com.obnelia.tools.nfvb.model.bean.NFVItemBaseBean;
import br.com.obnelia.tools.nfvb.model.business.shuffle.Shufflable.ItemSize;
import br.com.obnelia.tools.nfvb.util.constants.NFVBConstants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;

/**
 * Grid de notícias, fotos e vídeos do tablet: cada item recebe, ao acaso, um dos tamanhos (P, M, G) para os quais tem
 * recorte de imagem e que cabem na coluna; sem recorte que caiba, fica SMALL.
 */
public class NFVShuffleTabletBO extends ShuffleTabletBaseBO<NFVItemBaseBean> {

    private final Random mRandom = new Random();

    /**
     * @param list        itens, na ordem de exibição
     * @param orientation Configuration.ORIENTATION_*
     * @param adsTag      tag da regra de anúncios do grid
     * @return nova lista com itens (com tamanho definido) e anúncios (NFVAdsItemBean)
     */
    public Collection<NFVItemBaseBean> shufflePMGList(Collection<NFVItemBaseBean> list, int orientation, String adsTag) {
        return shuffle(list, orientation, adsTag);
    }

    @Override
    protected int getColumnSize(boolean landscape) {
        return landscape ? NFVBConstants.NFV_COLUMN_SIZE_LANDSCAPE : NFVBConstants.NFV_COLUMN_SIZE_PORTRAIT;
    }

    @Override
    protected NFVItemBaseBean createAdsItem() {
        final NFVAdsItemBean adsItem = new NFVAdsItemBean();
        // Unlike the other grids, the ad item here carries ADS_ITEM_SIZE, the same number of rows
        // the base class subtracts for it.
        adsItem.setItemSize(ADS_ITEM_SIZE);
        return adsItem;
    }

    @Override
    protected ItemSize chooseItemSize(NFVItemBaseBean item, int freeRows) {
        final List<ItemSize> sizes = new ArrayList<>();
        if (item.getThumbCropsBean() != null) {
            for (ItemSize size : item.getThumbCropsBean().getCropSizeAvailable()) {
                // Example: with 2 free rows and crops SMALL, MEDIUM and LARGE, LARGE (3 rows) is
                // dropped, and SMALL or MEDIUM is picked with equal chance.
                if (size.getLayoutSize() <= freeRows) {
                    sizes.add(size);
                }
            }
        }
        // An item with no crops, or none that fit, falls back to SMALL, which takes one row.
        return sizes.isEmpty() ? ItemSize.SMALL : sizes.get(mRandom.nextInt(sizes.size()));
    }
}
