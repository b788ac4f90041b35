/*
 * Draws a custom chart selection marker: a vertical selector line at the highlighted x index, a
 * ringed dot at the touched point, and a popup with an arrow that shows the entry's value, date
 * and unit suffix. refreshContent receives the selected entry, stores a Highlight for it and fills
 * the text views. draw then lays the popup out inside the chart content rectangle. setChart must
 * be called before drawing, because the chart supplies the bounds, the data and the value-to-pixel
 * transformer. setPeriod chooses the date format used by the next refresh.
 */
package br.com.obnelia.cotacoes.view.details;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.enums.GraphPeriod;
import br.com.obnelia.cotacoes.model.bean.DetailsItemBean;
import br.com.obnelia.cotacoes.model.bean.StockDetailValuesBean;
import br.com.obnelia.cotacoes.util.UtilsDate;
import br.com.obnelia.tools.base.UOLApplication;
import br.com.obnelia.tools.views.customtextview.view.CustomTextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.LineDataProvider;
import com.github.mikephil.charting.utils.Highlight;

/**
 * View alternativa para seleção de item no gráfico.
 *
 * @see MarkerView
 */
public class UOLChartMarkerView extends MarkerView {

    /**
     * Field initializers run after the MarkerView constructor has inflated the layout passed to
     * it, so these lookups find the inflated children; the container is the view drawn inside the
     * popup.
     */
    private final View mMarkerViewContainer = findViewById(R.id.custom_marker_view_container);
    private final CustomTextView mDate = (CustomTextView) findViewById(R.id.custom_marker_view_date);
    private final CustomTextView mValue = (CustomTextView) findViewById(R.id.custom_marker_view_value);
    private final CustomTextView mValueAdditionalInformation = (CustomTextView) findViewById(R.id.custom_marker_view_value_additional_information);
    /**
     * Set by refreshContent; draw reads its data set index and x index for the selector line.
     */
    private Highlight mHighlight;
    private LineDataProvider mChart;
    private GraphPeriod mPeriod;

    public UOLChartMarkerView(Context contexto, int idResourceLayout) {
        super(contexto, idResourceLayout);
    }

    /**
     * Atualiza o objeto referente a seleção do gráfico.
     *
     * @param highlight O objeto referente a seleção do gráfico.
     */
    public void setHighlight(Highlight highlight) {
        mHighlight = highlight;
    }

    /**
     * Atualiza o gráfico.
     *
     * @param chart O gráfico.
     */
    public void setChart(LineDataProvider chart) {
        mChart = chart;
    }

    @Override
    public void draw(Canvas canvas, float positionX, float positionY) {
        // The chart content rectangle is the area the popup is kept inside.
        this.draw(canvas, mChart.getContentRect(), positionX, positionY);
    }

    /**
     * Desenha o popup e a linha seletora caso tenha sido clicado em um item válido do gráfico.
     *
     * @param canvas     A superfície de desenho.
     * @param bounds     A área de desenho.
     * @param positionX  A posição x do ponto da seta.
     * @param positionY  A posição y do ponto da seta.
     */
    public void draw(Canvas canvas, RectF bounds, float positionX, float positionY) {
        final float chartMarkerViewMargin = getResources().getDimension(R.dimen.uol_chart_market_view_margin);
        final float chartMarkerViewPopupHeight = getResources().getDimension(R.dimen.uol_chart_market_view_popup_height);
        final float chartMarkerViewDotSize = getResources().getDimension(R.dimen.uol_chart_market_view_dot_size);
        final float chartMarkerViewDotStroke = getResources().getDimension(R.dimen.uol_chart_market_view_dot_stroke);
        final float chartMarkerViewArrowOffset = getResources().getDimension(R.dimen.uol_chart_market_view_offset);
        final float chartMarkerViewArrowSize = getResources().getDimension(R.dimen.uol_chart_market_view_arrow_size);
        final float chartMarkerViewTextMargin = getResources().getDimension(R.dimen.uol_chart_market_view_text_margin);
        final int chartMarkerViewBackgroundColor = getResources().getColor(R.color.uol_chart_market_view_background_color);
        final int chartMarkerViewDotColor = getResources().getColor(R.color.uol_chart_market_view_dot_color);

        // Popup width including its margin. The popup is first placed left of the point, with the
        // arrow offset and arrow size between the point and the popup.
        final float chartMarkerViewLenght = mMarkerViewContainer.getWidth() + chartMarkerViewMargin;
        float popupXPosition = positionX - chartMarkerViewLenght - chartMarkerViewArrowSize - chartMarkerViewArrowOffset;
        // If the left placement would cross the content's left edge, the whole shape is mirrored
        // to the right of the point further down.
        boolean seteAEsquerda = (popupXPosition < bounds.left);
        float setaOffSetVertical = 0.0f;
        // setaOffSetVertical is how far the popup's vertical center sits above the point; a
        // negative value moves it down. With popup height 40, top 0 and point y 10, the remaining
        // space is 10 - 20 - 0 = -10, so the offset is -10 and the popup top lands at 10 - 20 + 10
        // = 0. When the point itself lies above the top, the offset is set to half the height
        // instead.
        if (positionY - chartMarkerViewPopupHeight / 2 < bounds.top) {
            float remainingAvailableSpaceTop = positionY - chartMarkerViewPopupHeight / 2 - bounds.top;
            if (remainingAvailableSpaceTop >= -chartMarkerViewPopupHeight / 2) {
                setaOffSetVertical = remainingAvailableSpaceTop;
            } else {
                setaOffSetVertical = chartMarkerViewPopupHeight / 2;
            }
        } else if (positionY + chartMarkerViewPopupHeight / 2 >= bounds.bottom) {
            // Bottom-edge case: with height 40, bottom 200 and point y 190 the overflow is 10, so
            // the popup bottom becomes 190 + 20 - 10 = 200.
            float remainingAvailableSpaceBottom = positionY + chartMarkerViewPopupHeight / 2 - bounds.bottom;
            if (remainingAvailableSpaceBottom <= chartMarkerViewPopupHeight / 2) {
                setaOffSetVertical = remainingAvailableSpaceBottom;
            } else {
                setaOffSetVertical = chartMarkerViewPopupHeight / 2;
            }
        }

        Paint paintLinha = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintLinha.setColor(chartMarkerViewBackgroundColor);
        LineDataSet lineDataSet = mChart.getLineData().getDataSetByIndex(mHighlight.getDataSetIndex());
        int xIndex = mHighlight.getXIndex();
        // Two chart-space points at the highlighted x index, one at the top and one at the bottom
        // of the y range. drawLines reads them as one segment, which gives a full-height vertical
        // selector line.
        float[] pontos = {xIndex, mChart.getYChartMax(), xIndex, mChart.getYChartMin()};
        // Converte os pontos da linha seletora para pixels na tela.
        mChart.getTransformer(lineDataSet.getAxisDependency()).pointValuesToPixel(pontos);
        canvas.drawLines(pontos, paintLinha);

        Paint paintCirculoFundo = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintCirculoFundo.setStyle(Paint.Style.FILL);
        paintCirculoFundo.setColor(chartMarkerViewDotColor);

        Paint paintCirculoRedondo = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintCirculoRedondo.setStyle(Paint.Style.FILL);
        paintCirculoRedondo.setColor(chartMarkerViewBackgroundColor);

        // Desenha o círculo maior para configurar uma borda em seu redor.
        canvas.drawCircle(positionX, positionY, chartMarkerViewDotSize + chartMarkerViewDotStroke, paintCirculoRedondo);
        // Drawn after the larger circle so the dot color covers its middle and only a ring of the
        // background color remains.
        canvas.drawCircle(positionX, positionY, chartMarkerViewDotSize, paintCirculoFundo);
        Paint paintCirculoSeta = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintCirculoSeta.setStyle(Paint.Style.FILL);
        paintCirculoSeta.setColor(chartMarkerViewBackgroundColor);

        Path path = new Path();
        // The path is built for the left placement: topStart is the arrow tip just left of the
        // point, and topEnd is the arrow base, where the popup's right edge sits.
        float topStart = positionX - chartMarkerViewArrowOffset;
        float topEnd = positionX - chartMarkerViewArrowOffset - chartMarkerViewArrowSize;

        path.moveTo(topStart, positionY);
        float setaOffSetVerticalPositivo = Math.max(0, setaOffSetVertical);
        float setaOffSetVerticalNegativo = Math.min(0, setaOffSetVertical);
        // The arrow's half-height is capped so its lower corner stays within the popup's bottom
        // edge once the popup is shifted; for example, arrow size 10, height 40 and offset 15 give
        // min(10, 20 - 15) = 5.
        float offset = Math.min(chartMarkerViewArrowSize, chartMarkerViewPopupHeight / 2 - setaOffSetVerticalPositivo);
        path.lineTo(topStart - offset, positionY + offset);
        path.lineTo(topEnd, positionY + offset);
        path.lineTo(topEnd, positionY + chartMarkerViewPopupHeight / 2 - setaOffSetVertical);
        path.lineTo(topEnd - chartMarkerViewLenght, positionY + chartMarkerViewPopupHeight / 2 - setaOffSetVertical);
        // Same cap for the upper corner, using the downward shift; the two final segments back to
        // the tip use it.
        offset = Math.min(chartMarkerViewArrowSize, chartMarkerViewPopupHeight / 2 + setaOffSetVerticalNegativo);
        path.lineTo(topEnd - chartMarkerViewLenght, positionY - chartMarkerViewPopupHeight / 2 - setaOffSetVertical);
        path.lineTo(topEnd, positionY - chartMarkerViewPopupHeight / 2 - setaOffSetVertical);
        path.lineTo(topEnd, positionY - offset);
        path.lineTo(topStart - offset, positionY - offset);
        path.lineTo(topStart, positionY);
        Matrix matrix = new Matrix();

        PointF popupOrigin = new PointF(popupXPosition, positionY);
        if (seteAEsquerda) {
            // preTranslate is applied to points before preScale, so each x maps to 2 * positionX -
            // x. This reflects the shape about the vertical line through the point and moves the
            // arrow and popup to the right side.
            matrix.preScale(-1f, 1f);
            matrix.preTranslate(-2 * positionX, 0f);
            // Moves the content origin to the mirrored rectangle's left edge, positionX +
            // arrowOffset + arrowSize. For example, with x 100, width 80, arrow 10 and offset 5,
            // the origin goes from 5 to 5 + 80 + 20 + 10 = 115.
            popupOrigin.x += chartMarkerViewLenght + 2 * chartMarkerViewArrowSize + 2 * chartMarkerViewArrowOffset;
        }
        path.transform(matrix);
        canvas.drawPath(path, paintCirculoSeta);
        // Aligns the content with the shifted popup's top edge, then indents it by the text
        // margin.
        popupOrigin.y -= chartMarkerViewPopupHeight / 2 + setaOffSetVertical;
        popupOrigin.x += chartMarkerViewTextMargin;
        // save and restore limit the translation to drawing the inflated container onto the popup.
        canvas.save();
        canvas.translate(popupOrigin.x, popupOrigin.y);
        mMarkerViewContainer.draw(canvas);
        canvas.restore();
    }

    @Override
    public void refreshContent(Entry e, int dataSetIndex) {
        // atualiza o highlight
        setHighlight(new Highlight(e.getXIndex(), dataSetIndex));
        // atualiza o item selecionado no gráfico
        DetailsItemBean detailsItemBean = (DetailsItemBean) e.getData();
        // The entry's data must be a DetailsItemBean; when it has no price, the sell price is
        // shown instead.
        String valor = detailsItemBean.getPrice();
        if (valor == null) {
            valor = detailsItemBean.getSellPrice();
        }
        mValue.setText(valor);

        // Only the one-day period reformats the parsed timestamp for live display; any other
        // period, including an unset one, shows the time text as provided.
        if (mPeriod != GraphPeriod.ONE_DAY) {
            mDate.setText(detailsItemBean.getTime());
        } else {
            mDate.setText(UtilsDate.formatLiveDate(detailsItemBean.getParsedTime().getTime()));
        }

        // The points suffix is shown for every unit except currency.
        if (detailsItemBean.getUnit().equals(StockDetailValuesBean.IndexUnit.CURRENCY)) {
            mValueAdditionalInformation.setVisibility(GONE);
        } else {
            mValueAdditionalInformation.setText(UOLApplication.getInstance().getString(R.string.stock_details_graph_fragment_marker_points_suffix));
            mValueAdditionalInformation.setVisibility(VISIBLE);
        }
    }

    /**
     * Both offsets are 0; the draw override places everything from the given point and never reads
     * them.
     */
    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
    }

    /**
     * Read by refreshContent, so it must be set before the entry is refreshed to affect the date
     * format.
     */
    public void setPeriod(GraphPeriod period) {
        mPeriod = period;
    }
}
