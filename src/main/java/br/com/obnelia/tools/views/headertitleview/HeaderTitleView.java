/*
 * Horizontal LinearLayout built in code with three children: a bar, a single-line CustomTextView
 * and a second bar. The two bars share the free width equally through weight 1, and the title
 * between them wraps its content. The title text changes in two steps: setTitleText stores it and
 * updateTitle shows it. The bar and background colours are set only through the update methods, so
 * the bars have no colour until updateBarColor is called.
 */
package br.com.obnelia.tools.views.headertitleview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import br.com.obnelia.tools.views.customtextview.view.CustomTextView;

/**
 * Cabecalho com um titulo centralizado entre duas barras horizontais: "---- TITULO ----". O texto
 * dado em {@link #setTitleText(String)} so aparece depois de {@link #updateTitle()}.
 */
public class HeaderTitleView extends LinearLayout {

    /**
     * Altura das barras, em dp.
     */
    private static final int BAR_HEIGHT_DP = 2;

    /**
     * Espaco entre o titulo e as barras, em dp.
     */
    private static final int TITLE_MARGIN_DP = 8;

    private View mLeftBar;
    private View mRightBar;
    private CustomTextView mTitle;
    /**
     * Text waiting to be shown; it lives apart from the TextView so it can be set before
     * updateTitle pushes it.
     */
    private String mTitleText;

    public HeaderTitleView(Context context) {
        super(context);
        init(context);
    }

    public HeaderTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both constructors run this, so the children exist no matter how the view is created.
     * Attributes from XML are not read here, so the title has no customFont.
     */
    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        final int barHeight = dpToPx(BAR_HEIGHT_DP);
        final int titleMargin = dpToPx(TITLE_MARGIN_DP);

        mLeftBar = new View(context);
        // Width 0 with weight 1 on both bars makes them take equal halves of whatever the title
        // leaves.
        addView(mLeftBar, new LayoutParams(0, barHeight, 1f));

        mTitle = new CustomTextView(context);
        // A single line keeps the title from growing in height and squeezing the bars out of
        // alignment.
        mTitle.setSingleLine();
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.setMargins(titleMargin, 0, titleMargin, 0);
        addView(mTitle, titleParams);

        mRightBar = new View(context);
        addView(mRightBar, new LayoutParams(0, barHeight, 1f));
    }

    /**
     * Rounds down by casting. For example, 2 dp at density 1.5 gives 3 px, and 8 dp at density
     * 2.75 gives 22 px.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * Guarda o texto do titulo, mostrado no proximo {@link #updateTitle()}.
     */
    public void setTitleText(String titleText) {
        mTitleText = titleText;
    }

    /**
     * Mostra o texto guardado por {@link #setTitleText(String)}.
     */
    public void updateTitle() {
        // Shows whatever was last stored; if setTitleText was never called, the title is set to
        // null and appears empty.
        mTitle.setText(mTitleText);
    }

    /**
     * @param colorRes Recurso de cor das duas barras
     */
    public void updateBarColor(int colorRes) {
        // Resolves a colour resource id, not a colour value; passing a raw ARGB int instead would
        // fail the resource lookup.
        final int color = ContextCompat.getColor(getContext(), colorRes);
        mLeftBar.setBackgroundColor(color);
        mRightBar.setBackgroundColor(color);
    }

    /**
     * @param colorRes Recurso de cor do fundo do cabecalho
     */
    public void updateContainerBackgroundColor(int colorRes) {
        setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
    }
}
