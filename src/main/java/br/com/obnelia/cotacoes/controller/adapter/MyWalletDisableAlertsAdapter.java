/*
 * A wallet list in which each row has a checkbox, used to pick stocks for disabling alerts. Both a
 * row tap and the checkbox toggle the same base selection. Each bind tags the row and its checkbox
 * with the position so their listeners can find the item. Index info is never changeable here, and
 * long press is turned off, so a tap is the only way to select.
 */
package br.com.obnelia.cotacoes.controller.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import br.com.obnelia.cotacoes.R;

public class MyWalletDisableAlertsAdapter extends MyWalletAdapter {

  @Override
  protected boolean canChangeIndexInfo() {
    // Always false, whatever the selection.
    return false;
  }

  @Override
  public MyWalletDisableAlertsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    View view = inflater.inflate(R.layout.my_wallet_disable_alerts_list_item, parent, false);

    return new MyWalletDisableAlertsViewHolder(view);
  }

  @Override
  protected int getHeaderLayoutResId() {
    return R.layout.my_wallet_disable_alerts_list_header;
  }

  @Override
  public void onBindViewHolder(BaseIndexViewHolder holder, int position) {
    if (holder instanceof MyWalletDisableAlertsViewHolder) {
      MyWalletDisableAlertsViewHolder disableAlertsViewHolder = (MyWalletDisableAlertsViewHolder) holder;

      disableAlertsViewHolder.itemView.setTag(R.id.index_view_holder_position, position);
      // This tag must be set before the checkbox state is changed below, because the checkbox
      // listener reads it.
      disableAlertsViewHolder.getCheckbox().setTag(R.id.index_view_holder_position, position);

      super.onBindViewHolder(disableAlertsViewHolder, position);

      // Changing the check state fires CheckboxCustomClickListener; its equality guard turns that
      // call into a no-op.
      disableAlertsViewHolder.setCheckboxChecked(isItemSelected(position));
      // Hides the divider on the last row only.
      disableAlertsViewHolder.displayDivider(position != getItemCount() - 1);
      // Replaces whatever handler the parent bind chose, so a tap always toggles selection, even
      // when nothing is selected yet.
      disableAlertsViewHolder.itemView.setOnClickListener(new MyWalletAdapter.IndexItemClickListener());
    }
  }

  class CheckboxCustomClickListener implements CompoundButton.OnCheckedChangeListener {

    private CheckboxCustomClickListener() {}

    @Override
    public void onCheckedChanged(CompoundButton checkbox, boolean checked) {
      int position = (int) checkbox.getTag(R.id.index_view_holder_position);

      // Acts only when the checkbox and the selection disagree. Example: binding a selected row
      // checks the box, isItemSelected is already true, so nothing toggles twice.
      if (checked != isItemSelected(position)) {
        if (checked) {
          selectItem(position);
        } else {
          deselectItem(position);
        }

        onMyWalletSelectionChanged();
      }
    }
  }

  public class MyWalletDisableAlertsViewHolder extends IndexViewHolder {
    private final CheckBox mCheckBox;

    public MyWalletDisableAlertsViewHolder(View itemView) {
      super(itemView);

      mCheckBox = (CheckBox) itemView.findViewById(R.id.stocks_with_alerts_list_item_checkbox);
      mCheckBox.setOnCheckedChangeListener(new CheckboxCustomClickListener());

      // This handler lasts only until the first bind, which replaces it.
      itemView.setOnClickListener(new BaseIndexViewHolder.IndexItemClickListener());
      // With long press off, selection happens only through taps and the checkbox.
      itemView.setLongClickable(false);
    }

    private void setCheckboxChecked(final boolean checked) {
      mCheckBox.setChecked(checked);
    }

    private CheckBox getCheckbox() {
      return mCheckBox;
    }
  }
}
