/*
 * Shows up to four ticker entries in fixed slots from ticker_item_group. initComponent inflates
 * the layout and wraps its four slot layouts in ViewHolders, in slot order. setItem fills slots
 * from the start of the list. ViewHolder.setValue picks an indicator and a color from the
 * variation sign and makes the slot visible. Slots past the end of the list keep their earlier
 * content and visibility.
 */
package br.com.obnelia.cotacoes.view.main.tabs;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.model.bean.TickerItemBean;
import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.views.customarrow.view.CustomArrow;
import br.com.obnelia.tools.views.customtextview.view.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class TickerItemGroup extends RelativeLayout {

  /**
   * We define that it will be 4 because it is how the items are displayed on screen, the XML is
   * setup for it
   */
  private static final int ITEM_BY_PAGE = 4;

  private List<ViewHolder> mViewHolder;

  public TickerItemGroup(Context context) {
    super(context);
    initComponent(context);
  }

  public TickerItemGroup(Context context, AttributeSet attrs) {
    super(context, attrs);
    initComponent(context);
  }

  public TickerItemGroup(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initComponent(context);
  }

  /**
   * Setting the items on screen. It will load a maximum of {@link #ITEM_BY_PAGE} elements depending on
   * what is already setup on screen.
   *
   * @param pItem the list of items
   */
  public void setItem(List<TickerItemBean> pItem) {

    // A null list leaves every slot as it was.
    if (pItem == null || this.mViewHolder == null) {
      return;
    }

    // With six items only slots 0 to 3 are filled. With two items, slots 0 and 1 are filled, while
    // slots 2 and 3 keep what they showed before.
    for (int index = 0; index < ITEM_BY_PAGE && index < pItem.size(); index++) {

      final TickerItemBean item = pItem.get(index);
      this.mViewHolder.get(index).setValue(item);
    }
  }

  private void initComponent(Context context) {
    LayoutInflater inflater =
        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Passing this as the root attaches the inflated layout into this view.
    View view = inflater.inflate(R.layout.ticker_item_group, this);

    View layout1 =
        view.findViewById(R.id.ticker_item_group_layout1);
    View layout2 =
        view.findViewById(R.id.ticker_item_group_layout2);
    View layout3 =
        view.findViewById(R.id.ticker_item_group_layout3);
    View layout4 =
        view.findViewById(R.id.ticker_item_group_layout4);

    // The list index is the slot index that setItem uses, so the order of these adds fixes which
    // layout shows which item.
    this.mViewHolder = new ArrayList<>();
    this.mViewHolder.add(new ViewHolder(layout1));
    this.mViewHolder.add(new ViewHolder(layout2));
    this.mViewHolder.add(new ViewHolder(layout3));
    this.mViewHolder.add(new ViewHolder(layout4));
  }

  static class ViewHolder {

    CustomTextView mValue;
    CustomArrow mPositiveIndicator;
    CustomArrow mNegativeIndicator;
    ImageView mNeutralIndicator;
    CustomTextView mName;
    CustomTextView mCountry;

    View mRootView;

    public ViewHolder(View pRootView) {
      this.mRootView = pRootView;

      this.mName = (CustomTextView) pRootView.findViewById(R.id.ticker_item_name);
      this.mCountry = (CustomTextView) pRootView.findViewById(R.id.ticker_item_country);
      this.mPositiveIndicator = (CustomArrow) pRootView.findViewById(R.id.ticker_item_positive_change);
      this.mNegativeIndicator = (CustomArrow) pRootView.findViewById(R.id.ticker_item_negative_change);
      this.mNeutralIndicator = (ImageView) pRootView.findViewById(R.id.ticker_item_neutral_change);
      this.mValue = (CustomTextView) pRootView.findViewById(R.id.ticker_item_value);
    }

    /**
     * Set the value of the item on the screen.
     *
     * @param pValue the item that will be setup on the screen
     */
    public void setValue(TickerItemBean pValue) {
      // Colors are resolved through the resources of the application context.
      final Resources resources = UOLSingleton.getInstance().getApplicationContext().getResources();

      // All three indicators are hidden first so exactly one is visible afterwards; a reused slot
      // could otherwise show two.
      this.mPositiveIndicator.setVisibility(View.GONE);
      this.mNegativeIndicator.setVisibility(View.GONE);
      this.mNeutralIndicator.setVisibility(View.GONE);

      int color;
      final Integer indicator = pValue.getVarIndicator();

      // A null or zero indicator means neutral gray, a positive one the positive arrow in green,
      // and a negative one the negative arrow in red. For example, -3 shows the negative arrow and
      // red text.
      if (indicator == null || indicator == 0) {
        this.mNeutralIndicator.setVisibility(View.VISIBLE);
        //neutral
        color = R.color.neutral_gray;
      } else if (indicator > 0) {
        this.mPositiveIndicator.setVisibility(View.VISIBLE);
        color = R.color.positive_green;
      } else {
        this.mNegativeIndicator.setVisibility(View.VISIBLE);
        color = R.color.negative_red;
      }

      // The chosen color is applied to the value, the name and the country alike.
      this.mValue.setTextColor(resources.getColor(color));

      this.mName.setText(pValue.getName());
      this.mName.setTextColor(resources.getColor(color));

      this.mCountry.setText(pValue.getCountry());
      this.mCountry.setTextColor(resources.getColor(color));

      this.mValue.setText(pValue.getValue());

      // Slots are only ever made visible here; setItem never hides a slot.
      this.mRootView.setVisibility(View.VISIBLE);
    }
  }

}
