/*
 * Contract of a grid item: the shuffle writes a size into it with setItemSize and may read its
 * image crops to decide which sizes it can take.
 */
package br.com.obnelia.tools.nfvb.model.business.shuffle;

import br.com.obnelia.tools.nfvb.model.bean.shuffle.ThumbCropsBean;

/**
 * Item que pode ser distribuído no grid horizontal do tablet, onde ocupa um número de linhas conforme o seu tamanho.
 */
public interface Shufflable {

    /**
     * Tamanhos de um item no grid. A ordem é a dos valores do atributo "size" de NFVGridItem.
     */
    enum ItemSize {
        /**
         * The number is the rows the item takes in a column: SMALL 1, MEDIUM 2, LARGE 3. The
         * shuffle subtracts it from the rows left in the column.
         */
        SMALL(1), MEDIUM(2), LARGE(3);

        private final int mLayoutSize;

        ItemSize(int layoutSize) {
            mLayoutSize = layoutSize;
        }

        /**
         * @return quantas linhas do grid horizontal o item ocupa
         */
        public int getLayoutSize() {
            return mLayoutSize;
        }
    }

    ItemSize getItemSize();

    void setItemSize(ItemSize itemSize);

    /**
     * @return os recortes da imagem do item, ou null se não houver
     */
    ThumbCropsBean getThumbCropsBean();
}
