package br.com.obnelia.tools.views.customchart.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import br.com.obnelia.tools.views.R;

/**
 * Componente gráfico baseado em um círculo e uma pequena área como um setor circular.
 * Permite o uso declarativo de valor mínimo máximo, valor atual que será apresentado.
 * 
 */
public class CustomChartView extends View {

    /**
     * Largura do arco do setor
     */
    private static final int ARC_SIZE = 360;

    /**
     * Ângulo inicial do setor circular.
     */
    private static final int START_ANGLE = -90;

    /**
     * Tamanho em graus da circunferência do indicador de ângulo
     */
    private static final int SWEEP_ANGLE = 4;

    /**
     * Cor padrão do círculo de fundo
     */
    private static final int DEFAULT_BACKGROUND_COLOR = 0x00;

    /**
     * Cor padrão do valor do círculo de foreground
     */
    private static final int DEFAULT_FOREGROUND_COLOR = 0xff000000;

    /**
     * Cor padrão da sombra dos círculos
     */
    private static final int SHADOW_COLOR = 0xff000000;

    /**
     * Cor padrão do indicador do valor
     */
    private static final int DEFAULT_INDICATOR_COLOR = 0xff000000;

    /**
     * Cor padrão do círculo central
     */
    private static final int DEFAULT_CENTER_COLOR = 0xff000000;

    /**
     * Margem padrão do círculo central em relação ao raio
     */
    private static final int DEFAULT_CENTER_MARGIN = 0;

    /**
     * Valor máximo padrão
     */
    private static final int DEFAULT_MAX_VALUE = 100;

    /**
     * Valor mínimo padrão
     */
    private static final int DEFAULT_MIN_VALUE = 0;

    /**
     * Valor atual padrão
     */
    private static final int DEFAULT_VALUE = 0;

    /**
     * Ferramenta de pintura usada no desenho
     */
    private final Paint mPaint;

    /**
     * Elemento oval utilizado para a determinação do setor circular do círculo de fundo
     */
    private final RectF mOval;

    /**
     * Margem do círculo central em relação ao raio
     */
    private int mCenterMargin;

    /**
     * Valor atual que deverá ser apresentado
     */
    private int mValue;

    /**
     * Valor mínimo permitido
     */
    private int mMinValue;

    /**
     * Valor máximo usado no cálculo do ângulo do setor circular
     */
    private int mMaxValue;

    /**
     * Cor de fundo do círculo com valor variável, o dos ângulos
     */
    private int mForegroundColor;

    /**
     * Cor de fundo do círculo externo
     */
    private int mBackgroundColor;

    /**
     * Cor do indicador de valor
     */
    private int mIndicatorColor;

    /**
     * Cor de fundo do círculo central
     */
    private int mCenterColor;

    /**
     * Construtor padrão
     *
     * @param pContext Contexto da aplicação
     */
    public CustomChartView(Context pContext) {
        // This constructor skips init. All colors are 0, which also disables the indicator, and
        // the maximum takes its default value.
        super(pContext);
        mMaxValue = DEFAULT_MAX_VALUE;
        mPaint = new Paint();
        mOval = new RectF();
    }

    /**
     * {@inheritDoc}
     */
    public CustomChartView(Context pContext, AttributeSet pAttrs) {
        super(pContext, pAttrs);

        init(pContext, pAttrs);

        mPaint = new Paint();
        mOval = new RectF();
    }

    /**
     * Atualiza o valor atual do componente. Atualiza o valor da instância atual checando
     * se não é excedente aos valores máximo e mínimo configurados.
     *
     * @param pValue Valor que será apresentado
     */
    public void setValue(int pValue) {
        // The value is clamped to the range [mMinValue, mMaxValue]. For example, with min 0 and
        // max 100, a value of 150 is stored as 100.
        if (pValue < mMinValue) {
            mValue = mMinValue;
        } else if (pValue > mMaxValue) {
            mValue = mMaxValue;
        } else {
            mValue = pValue;
        }

        invalidate();
    }

    /**
     * Define a cor de fundo do setor circular de acordo com o valor fornecido. Pode ser
     * útil para separação de valores em grupos quando os limites máximo e mínimo forem maiores.
     *
     * @param pForegroundColor Cor de fundo do setor circular
     */
    public void setForegroundColor(int pForegroundColor) {
        mForegroundColor = pForegroundColor;
        invalidate();
    }

    /**
     * @return O valor da porcentagem que está setado como atualmente ativo
     */
    public int getValue() {
        return mValue;
    }

    /**
     * @return Cor de fundo do círculo com valor, setor circular
     */
    public int getForegroundColor() {
        return mForegroundColor;
    }

    /**
     * @return O valor máximo permitido para o componente
     */
    public int getMaxValue() {
        return mMaxValue;
    }

    /**
     * @return O valor mínimo permitido para o componente
     */
    public int getMinValue() {
        return mMinValue;
    }

    /**
     * Método usado na mensuração da view. A altura é usada nas duas dimensões.
     *
     * @param pWidthMeasureSpec Largura do componente
     * @param pHeightMeasureSpec Altura do componente
     */
    @Override
    protected void onMeasure(int pWidthMeasureSpec, int pHeightMeasureSpec) {
        // The height spec is passed for both dimensions, so the measured size follows the height
        // on both axes.
        super.onMeasure(pHeightMeasureSpec, pHeightMeasureSpec);
    }

    /**
     * Inicializa o desenho da view
     *
     * @param pCanvas Canvas referente a view
     */
    @Override
    protected void onDraw(Canvas pCanvas) {
        super.onDraw(pCanvas);

        float width;
        float height;
        float centerWidth;
        float centerHeight;
        float circleSize;
        float centerSize;

        width = getWidth();
        height = getHeight();

        centerWidth = width / 2f;
        centerHeight = height / 2f;

        // circleSize is the radius, half the smaller side. A 200x120 view gives 60.
        if (width > height) {// Largura maior que altura
            circleSize = centerHeight;
        } else {
            circleSize = centerWidth;
        }

        // The margin shrinks only the central circle. For example, a radius of 50 with a margin of
        // 10 leaves an inner circle of 40 and a 10 px ring where the sector shows.
        if (mCenterMargin > 0) {// Se possuir margem central não utilizada (pílula)
            centerSize = circleSize - mCenterMargin;
        } else {
            centerSize = circleSize;
        }

        mPaint.setAntiAlias(true);

        // A blur radius of 0 removes the shadow layer, so the background circle and sector are
        // drawn without a shadow.
        mPaint.setShadowLayer(0, 0, 1, SHADOW_COLOR);// Sombra do círculo de fundo

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mBackgroundColor);

        // Every arc uses this oval, which is the bounding square of the background circle.
        mOval
                .set(
                        centerWidth - circleSize,
                        centerHeight - circleSize,
                        centerWidth + circleSize,
                        centerHeight + circleSize);

        pCanvas.drawCircle(centerWidth, centerHeight, circleSize, mPaint);

        // The sector starts at 12 o'clock and runs clockwise. Its angle uses mValue alone, not
        // mValue - mMinValue.
        if (mValue > mMinValue) {
            mPaint.setColor(mForegroundColor);

            pCanvas.drawArc(mOval, START_ANGLE, getAngle(), true, mPaint);
        }

        // An indicator color of 0 turns the indicator off. The XML default is opaque black, so the
        // indicator is on unless the color is set to 0.
        if (mIndicatorColor != 0) {// Indicador com cor definida?
            mPaint.setColor(mIndicatorColor);

            int mAngle = getAngle();

            // The indicator is a 4 degree wedge that ends where the sector ends. A 90 degree
            // sector gives a wedge from -4 to 0. Angles of 4 or less draw no indicator.
            if (mAngle > SWEEP_ANGLE) {
                mAngle -= SWEEP_ANGLE;

                pCanvas.drawArc(mOval, mAngle - 90, SWEEP_ANGLE, true, mPaint);
            }
        }

        mPaint.setShadowLayer(1, 0, 1, SHADOW_COLOR);// Re-definindo a sombra

        mPaint.setColor(mCenterColor);

        // The central circle is drawn last, over the sector's middle, which turns the sector into
        // a ring.
        pCanvas.drawCircle(centerWidth, centerHeight, centerSize, mPaint);
    }

    /**
     * Baseado na porcentagem atual e máxima, calculamos o ângulo desejado da área circular
     *
     * @return Valor do ângulo para definição do setor circular
     */
    private int getAngle() {
        if (mMaxValue != 0) {
            // Integer division truncates. For example, a value of 33 with a maximum of 100 gives
            // 118 degrees.
            return mValue * ARC_SIZE / mMaxValue;
        } else {
            return 0;
        }
    }

    /**
     * Inicialização dos valores de propriedades usadas na construção do componente declarativo
     *
     * @param pContext Contexto da view para obtenção do resources
     * @param pAttrs   Atributos do estilo da view pelo XML
     */
    private void init(Context pContext, AttributeSet pAttrs) {
        TypedArray typedArray;

        typedArray = pContext.obtainStyledAttributes(pAttrs, R.styleable.CustomChartView);

        mForegroundColor = typedArray.getInt(R.styleable.CustomChartView_foregroundColor, DEFAULT_FOREGROUND_COLOR);
        mBackgroundColor = typedArray.getInt(R.styleable.CustomChartView_backgroundColor, DEFAULT_BACKGROUND_COLOR);
        mIndicatorColor = typedArray.getInt(R.styleable.CustomChartView_indicatorColor, DEFAULT_INDICATOR_COLOR);
        mCenterColor = typedArray.getInt(R.styleable.CustomChartView_centerCircleColor, DEFAULT_CENTER_COLOR);
        // getDimension returns pixels, which are truncated to an int here.
        mCenterMargin = (int) typedArray.getDimension(R.styleable.CustomChartView_centerCircleMargin, DEFAULT_CENTER_MARGIN);
        mMaxValue = typedArray.getInt(R.styleable.CustomChartView_maxValue, DEFAULT_MAX_VALUE);
        mMinValue = typedArray.getInt(R.styleable.CustomChartView_minValue, DEFAULT_MIN_VALUE);
        mValue = typedArray.getInt(R.styleable.CustomChartView_value, DEFAULT_VALUE);

        // The initial value is clamped the same way as in setValue. The minimum and maximum are
        // not checked against each other.
        if (mValue < mMinValue) {// Valor inicial menor que o mínimo
            mValue = mMinValue;
        } else if (mValue > mMaxValue) {// Valor inicial  maior que o máximo
            mValue = mMaxValue;
        }

        typedArray.recycle();
    }

}
