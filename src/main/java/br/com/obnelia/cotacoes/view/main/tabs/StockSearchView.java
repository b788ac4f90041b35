/*
 * Builds a horizontal search-box row. Each constructor calls init, which sets the background
 * selector, margins and padding, inflates stock_search_view into this view and keeps its hint
 * TextView for setTextHint. StockFragment uses it as the list header and attaches its own click
 * listener.
 */
package br.com.obnelia.cotacoes.view.main.tabs;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.obnelia.cotacoes.R;

public class StockSearchView extends LinearLayout {
  private UI mUI;

  public StockSearchView(Context context) {
    super(context);
    init();
  }

  public StockSearchView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public StockSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  /**
   * The four-argument LinearLayout constructor exists only from API 21, hence the TargetApi
   * annotation.
   */
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public StockSearchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init();
  }

  private void init() {
    setBackgroundResource(R.drawable.stock_search_view_background_selector);
    setOrientation(LinearLayout.HORIZONTAL);

    final int defaultHorizontalMargin = getResources().getDimensionPixelSize(R.dimen.stock_search_view_default_horizontal_margin);
    final int defaultMarginBottom = getResources().getDimensionPixelSize(R.dimen.stock_search_view_marginBottom);
    final int defaultMarginTop = getResources().getDimensionPixelSize(R.dimen.stock_search_view_marginTop);

    final int defaultHorizontalPadding = getResources().getDimensionPixelSize(R.dimen.stock_search_view_default_padding);

    LayoutParams baseLayoutParams =
        new LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);

    // Uses margin-capable params so the same horizontal margin applies on both sides, with top and
    // bottom margins taken from separate dimensions.
    MarginLayoutParams layoutParams = new MarginLayoutParams(baseLayoutParams);

    layoutParams.setMargins(defaultHorizontalMargin, defaultMarginTop, defaultHorizontalMargin, defaultMarginBottom);
    setLayoutParams(layoutParams);

    // The single padding dimension is applied to all four sides.
    setPadding(defaultHorizontalPadding, defaultHorizontalPadding, defaultHorizontalPadding, defaultHorizontalPadding);

    LayoutInflater inflater = LayoutInflater.from(getContext());
    // With attachToRoot true, the layout's views become children of this view and inflate returns
    // this view, so the lookup in UI searches inside it.
    View view = inflater.inflate(R.layout.stock_search_view, this, true);

    this.mUI = new UI(view);
  }

  public void setTextHint(@StringRes int textHintRes) {
    // Relies on init having set mUI, which every constructor does.
    this.mUI.mText.setHint(textHintRes);
  }

  static class UI {

    final private TextView mText;

    UI(View view) {
      mText = (TextView) view.findViewById(R.id.stock_search_view_text);
    }
  }
}
