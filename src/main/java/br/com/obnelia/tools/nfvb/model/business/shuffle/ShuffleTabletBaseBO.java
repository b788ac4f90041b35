/*
 * Template for the tablet grid builders. Subclasses supply the column height, the ad item and,
 * optionally, the size rule. shuffle walks the items once and opens a new column whenever the
 * current one has no rows left. The ad frequency comes from the global ads configuration in
 * NFVBSingleton and is looked up once per call.
 */
package br.com.obnelia.tools.nfvb.model.business.shuffle;

import android.content.res.Configuration;

import br.com.obnelia.tools.ads.model.bean.AdsBean;
import br.com.obnelia.tools.ads.model.bean.FrequencyAdsBean;
import br.com.obnelia.tools.ads.model.business.AdsBO;
import br.com.obnelia.tools.ads.util.constants.AdsConstants;
import br.com.obnelia.tools.nfvb.NFVBSingleton;
import br.com.obnelia.tools.nfvb.model.business.shuffle.Shufflable.ItemSize;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Monta a lista do grid horizontal do tablet: os itens são distribuídos em colunas de um número fixo de linhas
 * (por orientação), cada item com um tamanho que cabe no que resta da coluna, de forma que cada coluna fique cheia.
 * <p>
 * Com publicidade habilitada, a regra da tag de anúncio diz em quais colunas entra um anúncio (campo
 * "frequency-portrait" ou "frequency-landscape": na coluna start e depois a cada step colunas, contando a partir de
 * 1). O anúncio ocupa o topo da coluna, com tamanho MEDIUM.
 *
 * @param <T> tipo dos itens da lista
 */
public abstract class ShuffleTabletBaseBO<T extends Shufflable> {

    protected static final ItemSize ADS_ITEM_SIZE = ItemSize.MEDIUM;

    /**
     * @param landscape true na orientação paisagem
     * @return quantas linhas tem cada coluna do grid
     */
    protected abstract int getColumnSize(boolean landscape);

    /**
     * @return um novo item de anúncio
     */
    protected abstract T createAdsItem();

    /**
     * Escolhe o tamanho de um item. Por padrão todos são SMALL.
     *
     * @param item     o item
     * @param freeRows linhas livres na coluna atual (pelo menos 1)
     * @return um tamanho que ocupa no máximo freeRows linhas
     */
    protected ItemSize chooseItemSize(T item, int freeRows) {
        return ItemSize.SMALL;
    }

    /**
     * Gera a lista do grid, com os anúncios e o tamanho de cada item definido.
     *
     * @param list        itens, na ordem de exibição
     * @param orientation Configuration.ORIENTATION_*
     * @param adsTag      tag da regra de anúncios do grid
     * @return nova lista com itens e anúncios; vazia para uma lista null
     */
    protected Collection<T> shuffle(Collection<T> list, int orientation, String adsTag) {
        final List<T> result = new ArrayList<>();
        if (list == null) {
            return result;
        }

        final boolean landscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        final int columnSize = getColumnSize(landscape);
        final FrequencyAdsBean frequency = getAdsFrequency(landscape, adsTag);

        // freeRows starts at 0, so the first item always opens column 1.
        int column = 0;
        int freeRows = 0;
        for (T item : list) {
            // An item is never split across columns. A column ends exactly full only when each
            // chosen size fits in freeRows.
            if (freeRows <= 0) {
                column++;
                freeRows = columnSize;
                // Trace with a column height of 4, start 1 and step 3: columns 1, 4 and 7 begin
                // with an ad and leave 2 rows for items, while the other columns get all 4.
                if (frequency != null && isAdsColumn(column, frequency)) {
                    result.add(createAdsItem());
                    freeRows -= ADS_ITEM_SIZE.getLayoutSize();
                }
            }

            // The size rule sees the rows left after any ad, and the item is added to the result
            // after that ad.
            final ItemSize itemSize = chooseItemSize(item, freeRows);
            item.setItemSize(itemSize);
            result.add(item);
            freeRows -= itemSize.getLayoutSize();
        }

        return result;
    }

    /**
     * @return a frequência dos anúncios no grid, ou null sem publicidade habilitada ou sem regra válida para a tag
     */
    private FrequencyAdsBean getAdsFrequency(boolean landscape, String adsTag) {
        final AdsBean adsBean = NFVBSingleton.getInstance().getAdsBean();
        // With no ads bean, or ads disabled, no column gets an ad.
        if (adsBean == null || !adsBean.isEnabled()) {
            return null;
        }

        final AdsBO adsBO = new AdsBO();
        // The frequency field read depends on the orientation. The rule for the tag is fetched
        // with null as its second argument.
        final FrequencyAdsBean frequency = adsBO.getFrequency(landscape ? AdsConstants.ADS_FREQUENCY_LANDSCAPE_FIELD_NAME
                : AdsConstants.ADS_FREQUENCY_PORTRAIT_FIELD_NAME, adsBO.getRuleForTag(adsTag, null));

        // An invalid frequency is treated like a missing one, so isAdsColumn only ever receives
        // frequencies that passed isValid.
        return frequency != null && frequency.isValid() ? frequency : null;
    }

    private static boolean isAdsColumn(int column, FrequencyAdsBean frequency) {
        final int start = frequency.getStart();
        final int step = frequency.getStep();
        // The start column itself is an ad column, and so is every step-th column after it;
        // columns before start never are. Example: start 2 and step 3 give columns 2, 5 and 8.
        return column == start || (column > start && (column - start) % step == 0);
    }
}
