/*
 * Wraps a ViewPager and a CirclePageIndicator, inflated from ticker_view, in a vertical layout,
 * with both hidden at first. setAdapter attaches a TickerAdapter to the pager, and getCount
 * reports its page count, or zero when there is no adapter. show reveals the pager and shows the
 * indicator only for more than one page, and hide hides both. StockMarketFragment chooses between
 * show and hide based on getCount.
 */
package br.com.obnelia.cotacoes.view.main.tabs;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.controller.adapter.TickerAdapter;

import com.viewpagerindicator.view.CirclePageIndicator;

public class TickerView extends LinearLayout {

  private final UI mUI;

  private TickerAdapter mAdapter;

  public TickerView(Context context) {
    // The constructors chain into the three-argument one, so setup happens in one place.
    this(context, null);
  }

  public TickerView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TickerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.setOrientation(LinearLayout.VERTICAL);

    LayoutInflater inflater = LayoutInflater.from(context);
    View view = inflater.inflate(R.layout.ticker_view, this);

    this.mUI = new UI(view);
  }

  public void setAdapter(TickerAdapter tickerAdapter) {
    this.mAdapter = tickerAdapter;

    // mUI is assigned by every constructor; the check only guards the pager call.
    if (this.mUI != null) {
      this.mUI.mViewPager.setAdapter(this.mAdapter);
    }
  }

  public int getCount() {
    if (mAdapter != null) {
      return mAdapter.getCount();
    }

    return 0;
  }

  public void show() {
    if (this.mUI == null) {
      return;
    }

    this.mUI.mViewPager.setVisibility(View.VISIBLE);

    // The indicator is bound to the pager on each show with two or more pages. With one page or
    // none it stays hidden, so no single dot is drawn.
    if(mAdapter != null && mAdapter.getCount() > 1) {
      this.mUI.mIndicator.setViewPager(this.mUI.mViewPager);
      this.mUI.mIndicator.setVisibility(View.VISIBLE);
    } else {
      this.mUI.mIndicator.setVisibility(View.GONE);
    }
  }

  public void hide() {

    if (this.mUI == null) {
      return;
    }

    this.mUI.mViewPager.setVisibility(View.GONE);
    this.mUI.mIndicator.setVisibility(View.GONE);
  }

  class UI {
    ViewPager mViewPager;
    CirclePageIndicator mIndicator;

    UI(View view) {
      this.mViewPager = (ViewPager) view.findViewById(R.id.ticker_view_viewpager);
      this.mIndicator = (CirclePageIndicator) view.findViewById(R.id.ticker_view_indicator);

      setupUI();
    }

    void setupUI() {
      // Stroke and page color use the same gray.
      this.mIndicator.setStrokeColor(getResources().getColor(R.color.gray_53));
      this.mIndicator.setPageColor(getResources().getColor(R.color.gray_53));
      this.mIndicator.setStrokeWidth(0);

      // Both start hidden until show is called, so an empty ticker takes no space.
      this.mViewPager.setVisibility(View.GONE);
      this.mIndicator.setVisibility(View.GONE);

      if (TickerView.this.mAdapter != null) {
        this.mViewPager.setAdapter(TickerView.this.mAdapter);
      }
    }
  }
}
