/*
 * Shows a caller-supplied footer view as the wallet list's last row by appending a marker
 * FooterItemBean to the data. getItemViewType tells the footer apart by its class, and
 * onCreateViewHolder wraps the stored footer view for it. The last position is treated as the
 * footer: it cannot be clicked and its header id is -1. Dividers are drawn only between
 * neighbouring rows in the same group.
 */
package br.com.obnelia.cotacoes.controller.adapter;

import android.view.View;
import android.view.ViewGroup;

import br.com.obnelia.cotacoes.model.bean.StockItemBean;

import java.util.ArrayList;
import java.util.List;

public class MyWalletWithFooterAdapter extends MyWalletAdapter {
  /**
   * Used as both name and code of the marker item.
   */
  private static final String FOOTER_NAME = "FOOTER_NAME";

  private View mFooterView;

  /**
   * Marker item recognised by its class, not by its fields.
   */
  static class FooterItemBean extends StockItemBean {

    FooterItemBean() {
      setName(FOOTER_NAME);
      setCode(FOOTER_NAME);
    }
  }

  enum ViewType {
    /**
     * Ordinals serve as RecyclerView view type ids.
     */
    DATA, FOOTER
  }

  @Override
  protected boolean isItemClickable(int position) {
    // Assumes the footer occupies the last position.
    return position != getItemCount() - 1;
  }

  @Override
  protected boolean isLastPosition(int position) {
    // Makes getHeaderId return -1 for the footer row.
    return position == getItemCount() - 1;
  }

  @Override
  public BaseIndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    ViewType viewTypeEnum = ViewType.values()[viewType];

    BaseIndexViewHolder baseIndexViewHolder;
    if (viewTypeEnum == ViewType.FOOTER) {
      // Wraps the stored footer view, so setFooterView must be called before the footer row is
      // created.
      baseIndexViewHolder = new IndexViewHolder(mFooterView);
    } else {
      baseIndexViewHolder = super.onCreateViewHolder(parent, viewType);
    }

    return baseIndexViewHolder;
  }

  @Override
  public void onBindViewHolder(BaseIndexViewHolder holder, int position) {
    if (holder instanceof IndexViewHolder) {
      IndexViewHolder indexViewHolder = (IndexViewHolder) holder;

      int viewType = getItemViewType(position);
      ViewType viewTypeEnum = ViewType.values()[viewType];

      // The footer row skips the parent bind, so it gets no position tag, indicators or click
      // handler.
      if (viewTypeEnum == ViewType.DATA) {
        super.onBindViewHolder(indexViewHolder, position);
      }

      boolean nextIsFooter = position >= getItemCount() - 1;
      // O próximo item só é consultado se existir
      boolean sameGroup = !nextIsFooter && getHeaderId(position) == getHeaderId(position + 1);
      indexViewHolder.displayDivider(!nextIsFooter && sameGroup);
    }
  }

  @Override
  public int getItemViewType(int position) {
    StockItemBean item = getItem(position);

    // Any item that is not a FooterItemBean is a data row.
    return item instanceof FooterItemBean ? ViewType.FOOTER.ordinal() : ViewType.DATA.ordinal();
  }

  public void setFooterView(View footerView) {
    this.mFooterView = footerView;
  }

  public void addFooterItem() {
    // Checks the last item first, so repeated calls add only one footer.
    if (!hasFooterView()) {
      List<StockItemBean> stockItemBeanList = new ArrayList<>();
      stockItemBeanList.add(new FooterItemBean());

      appendItems(stockItemBeanList);
      notifyDataSetChanged();
    }
  }

  public boolean hasFooterView() {
    // Checks only the last position.
    return getItemViewType(getItemCount() - 1) == ViewType.FOOTER.ordinal();
  }
}
