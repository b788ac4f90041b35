/*
 * Adds multi-selection to the wallet's stock list, on top of GeneralStockAdapter's rows and
 * selection set. When nothing is selected, a tap is forwarded to MyWalletItemClickListener. Once
 * something is selected, taps toggle selection instead. A long press starts selection only when
 * setSelectionEnabled(true) was called and nothing is selected yet. Each bind switches the row's
 * click handler between the selection toggler and the base handler, depending on whether any
 * selection exists. Selection counts are reported through MyWalletSelectionListener, and rows are
 * grouped under headers by their MyWalletManager stock group.
 */
package br.com.obnelia.cotacoes.controller.adapter;

import android.content.res.Resources;
import android.view.View;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.model.bean.StockItemBean;
import br.com.obnelia.cotacoes.model.bean.db.StockGroupBean;
import br.com.obnelia.cotacoes.model.business.mywallet.MyWalletManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Adapter genérico utilizado na carteira.
 *
 */
public class MyWalletAdapter extends GeneralStockAdapter {
  private MyWalletItemClickListener mItemClickListener;
  private MyWalletSelectionListener mSelectionListener;
  private boolean mSelectionEnabled;

  public MyWalletAdapter() {
    // Registers the tap and long-press handlers with the base adapter.
    setIndexItemClickListener(new StockItemClickListener());
    setIndexItemLongClickListener(new StockItemLongClickListener());
  }

  @Override
  protected boolean canChangeIndexInfo() {
    // Index info can change only while nothing is selected.
    return getSelectedItensIds().isEmpty();
  }

  @Override
  protected String getGroupName(int position, Resources resources) {
    // A custom group shows its name in upper case. The default group is named only when the wallet
    // has more than one group; otherwise, or when the stock has no group, the name stays null.
    // Example: with the default group plus one custom group, default rows show the localized
    // default name in upper case.
    String groupName = null;

    StockItemBean stockItemBean = getItem(position);
    StockGroupBean stockGroupBean = MyWalletManager.getInstance().getStockGroup(stockItemBean.getCode());

    if (stockGroupBean != null) {
      if (!stockGroupBean.isDefaultGroup()) {
        groupName = stockGroupBean.getName().toUpperCase();
      } else if (MyWalletManager.getInstance().getStockGroupCount() > 1) {
        groupName = resources.getString(R.string.my_wallet_default_group_name).toUpperCase();
      }
    }

    return groupName;
  }

  @Override
  public long getHeaderId(int position) {
    long result;

    // Here isLastPosition matches only the position one past the last item, so real rows fall
    // through to their group id; subclasses redefine it.
    if (isLastPosition(position)) {
      result = -1L;
    } else {
      StockItemBean stockItemBean = getItem(position);
      StockGroupBean stockGroupBean = MyWalletManager.getInstance().getStockGroup(stockItemBean.getCode());

      // Rows with the same group id share a header; stocks without a group all get 0.
      result = stockGroupBean != null ? stockGroupBean.getId() : 0L;
    }

    return result;
  }

  @Override
  public void onBindViewHolder(BaseIndexViewHolder holder, int position) {
    if (holder instanceof IndexViewHolder) {
      final IndexViewHolder viewHolder = (IndexViewHolder) holder;

      // The position is stored on the view so shared IndexItemClickListener instances can read it
      // in onClick.
      viewHolder.itemView.setTag(R.id.index_view_holder_position, position);

      super.onBindViewHolder(viewHolder, position);

      StockItemBean stockItemBean = getItem(position);
      viewHolder.displayAlertIndicator(MyWalletManager.getInstance().isEnabledNotifications(stockItemBean.getCode()));

      final boolean hasSelection = getSelectionCount() > 0;

      // The details indicator is hidden during selection.
      viewHolder.setViewSelected(isItemSelected(position));
      viewHolder.displayDetailsIndicator(!hasSelection);

      // Holders are recycled, so the handler is set on every bind. The selection toggler is used
      // while anything is selected; otherwise the base handler is restored.
      if (hasSelection) {
        viewHolder.itemView.setOnClickListener(new IndexItemClickListener());
      } else {
        viewHolder.restoreItemClickListener();
      }
    }
  }

  public List<StockItemBean> getSelectedStocks() {
    // Walks every position and keeps items whose id is in the selected set, so the result follows
    // list order.
    List<StockItemBean> selectedStocks = new ArrayList<>();

    Set<Long> selectedIds = getSelectedItensIds();
    for (int i = 0; i < getItemCount(); i++) {
      if (selectedIds.contains(getItemId(i))) {
        selectedStocks.add(getItem(i));
      }
    }

    return selectedStocks;
  }

  @Override
  public boolean clearSelection() {
    // Refreshes and notifies the listener with 0 only when something was actually cleared.
    boolean result = super.clearSelection();

    if (result) {
      notifyDataSetChanged();

      if (mSelectionListener != null) {
        mSelectionListener.onMyWalletSelectionChanged(0);
      }
    }

    return result;
  }

  protected void onMyWalletSelectionChanged() {
    if (mSelectionListener != null) {
      mSelectionListener.onMyWalletSelectionChanged(getSelectionCount());
    }
  }

  protected boolean isLastPosition(int position) {
    // Matches the position just past the last item.
    return position == getItemCount();
  }

  protected boolean isItemClickable(int position) {
    // Every row is clickable here; the footer subclass excludes its last row.
    return true;
  }

  public void setListener(MyWalletSelectionListener myWalletSelectionListener) {
    this.mSelectionListener = myWalletSelectionListener;
  }

  public void setItemClickListener(MyWalletItemClickListener itemClickListener) {
    this.mItemClickListener = itemClickListener;
  }

  public void setSelectionEnabled(boolean selectionEnabled) {
    this.mSelectionEnabled = selectionEnabled;
  }

  public interface MyWalletItemClickListener {
    void onItemClick(int adapterPos);
  }

  public interface MyWalletSelectionListener {
    void onMyWalletSelectionChanged(int selectionCount);
  }

  class StockItemClickListener implements BaseIndexViewHolder.IndexAdapterClickListener {

    private StockItemClickListener() {}

    @Override
    public void onIndexItemClick(int adapterPos) {
      // NOTA: Somente se não tiver itens selecionados que podemos chamar o listener para ser notificada do click. Senão,
      // usamos o click para definir se é para selecionar ou não.
      if (isItemClickable(adapterPos)) {
        if (getSelectedItensIds().isEmpty()) {
          if (mItemClickListener != null) {
            mItemClickListener.onItemClick(adapterPos);
          }
        } else {
          // Toggles by item id, not by position.
          toogleSelection(getItemId(adapterPos));

          if (mSelectionListener != null) {
            mSelectionListener.onMyWalletSelectionChanged(getSelectionCount());
          }
        }

        // Runs after both branches. The rebind swaps row click handlers, for example restoring
        // normal taps once the last selected item is deselected.
        notifyDataSetChanged();
      }
    }
  }

  class StockItemLongClickListener implements BaseIndexViewHolder.IndexAdapterLongClickListener {

    private StockItemLongClickListener() {}

    @Override
    public void onIndexItemLongClick(final int adapterPos) {
      if (mSelectionEnabled) {
        if (isItemClickable(adapterPos)) {
          boolean notify = false;
          // Se nenhum item estiver selecionado, o gesto longo seleciona
          if (getSelectedItensIds().isEmpty()) {
            toogleSelection(getItemId(adapterPos));

            notify = true;

            if (mSelectionListener != null) {
              mSelectionListener.onMyWalletSelectionChanged(getSelectionCount());
            }
          }

          if (notify) {
            notifyDataSetChanged();
          }
        }
      }
    }
  }

  protected class IndexItemClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
      // Reads the position stored in onBindViewHolder; the Integer tag is unboxed to int.
      int position = (int) v.getTag(R.id.index_view_holder_position);

      final boolean selected = isItemSelected(position);
      if (selected) {
        deselectItem(position);
      } else {
        selectItem(position);
      }

      // Reports the new count after the row is added to or removed from the selection.
      onMyWalletSelectionChanged();
    }
  }
}
