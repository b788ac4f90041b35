package br.com.obnelia.tools.views.customarrow.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import br.com.obnelia.tools.views.R;

/**
 * Cria uma seta programaticamente baseado em sua desenho de 2 linhas e separada.
 */
@SuppressLint("RtlHardcoded")
public class CustomArrow extends View {

    /**
     * Tamanho padrão da linha utilizada
     */
    private static final int DEFAULT_LINE_SIZE = 2;

    /**
     * Poligono base para definição da seta
     */
    private final Path mArrowPath;

    /**
     * Poligono que define a cor do efeito de sombra da seta. São definidos
     * sempre triângulos com uma das bordas sobrepondo a da seta.
     */
    private final Path mShadowPath;

    /**
     * Paint usado para desenhar a seta
     */
    private final Paint mPaint;

    /**
     * Enum para definir as direções possíveis para a seta
     */
    public enum ArrowDirection {
        /**
         * The ids are the integer values of the XML direction attribute. Their order differs from
         * the enum order: LEFT 1, DOWN 2, UP 3, RIGHT 4.
         */
        UP(UP_ATTR), RIGHT(RIGHT_ATTR), DOWN(DOWN_ATTR), LEFT(LEFT_ATTR);

        /**
         * Ids das direções
         */
        private final int mValue;

        /**
         * Definição do valor das direções por Enum
         *
         * @param pValue Id da direção
         */
        ArrowDirection(int pValue) {
            mValue = pValue;
        }

        /**
         * @return Direção da View
         */
        public final int getValue() {
            return mValue;
        }

        /**
         * Método para conversão de valor inteiro para direção da seta
         *
         * @param pValue Id referente a direção
         * @return Direção correspondente ao id
         */
        public static ArrowDirection fromInt(int pValue) {
            // Any value outside the four ids returns null.
            ArrowDirection direction = null;

            switch (pValue) {
                case LEFT_ATTR:
                    direction = LEFT;
                    break;
                case UP_ATTR:
                    direction = UP;
                    break;
                case RIGHT_ATTR:
                    direction = RIGHT;
                    break;
                case DOWN_ATTR:
                    direction = DOWN;
                    break;
            }

            return direction;
        }
    }

    /**
     * Id da direção esquerda
     */
    public static final int LEFT_ATTR = 1;

    /**
     * Id da direção cima
     */
    public static final int UP_ATTR = 3;

    /**
     * Id da direção direita
     */
    public static final int RIGHT_ATTR = 4;

    /**
     * Id da direção baixo
     */
    public static final int DOWN_ATTR = 2;

    /**
     * Cor padrão da seta
     */
    private int mBackgroundColor;

    /**
     * Direção da seta
     */
    private ArrowDirection mDirection;

    /**
     * Tamanho da linha
     */
    private int mLineSize;

    /**
     * Se o efeito de sombra está ativado
     */
    private boolean mShadowEnabled;

    /**
     * Método construtor básico
     *
     * @param pContext Contexto da aplicação
     */
    public CustomArrow(Context pContext) {
        // This constructor leaves mLineSize at 0 instead of DEFAULT_LINE_SIZE. It points LEFT with
        // the shadow on.
        super(pContext);

        mBackgroundColor = getResources().getColor(R.color.custom_arrow_background);
        mDirection = ArrowDirection.LEFT;
        mShadowEnabled = true;
        mShadowPath = new Path();
        mArrowPath = new Path();
        mPaint = new Paint();
    }

    /**
     * {@inheritDoc}
     */
    public CustomArrow(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Atributos de estilo
        TypedArray typedArray = context
                .obtainStyledAttributes(attrs, R.styleable.CustomArrow);

        mBackgroundColor = typedArray.getInt(R.styleable.CustomArrow_arrowBackgroundColor, getResources().getColor(R.color.custom_arrow_background));
        mDirection = ArrowDirection.fromInt(typedArray.getInt(R.styleable.CustomArrow_direction, LEFT_ATTR));
        // The line size is in pixels. It defaults to 2 px when the attribute is absent.
        mLineSize = typedArray.getDimensionPixelSize(R.styleable.CustomArrow_lineSize, DEFAULT_LINE_SIZE);
        mShadowEnabled = typedArray.getBoolean(R.styleable.CustomArrow_shadowEnabled, true);

        mShadowPath = new Path();
        mArrowPath = new Path();

        switch (mDirection) {
            case LEFT:
            case RIGHT:
            // LEFT and RIGHT get an anti-aliased paint. onDraw also turns anti-aliasing on for
            // LEFT.
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            break;
            default:
            case DOWN:
            case UP:
            mPaint = new Paint();
            break;
        }

        typedArray.recycle();
    }

    /**
     * @return Se o efeito de sombra está ativado
     */
    public boolean isShadowEnabled() {
        return mShadowEnabled;
    }

    /**
     * Seta a propriedade da sombra para o componente
     *
     * @param pEnabled Se a sombra está ativada
     */
    public void setShadowEnabled(boolean pEnabled) {
        mShadowEnabled = pEnabled;
        invalidate();
        requestLayout();
    }

    /**
     * @param pColor Cor de fundo do componente
     */
    @Override
    public void setBackgroundColor(int pColor) {
        mBackgroundColor = pColor;
        invalidate();
        requestLayout();
    }

    /**
     * Método para alterar a direção da seta
     */
    public void setDirection(ArrowDirection pArrowDirection) {
        mDirection = pArrowDirection;
        invalidate();
        requestLayout();
    }

    /**
     * Método de redefinição do componente. Reinicializa os poligonos usados na
     * desenho do componente para que possam ser usados.
     */
    @Override
    public void invalidate() {
        // onDraw rebuilds both paths on every draw. Clearing them here keeps each
        // requested redraw from stacking onto the previous outline.
        mShadowPath.reset();
        mArrowPath.reset();
        super.invalidate();
    }

    /**
     * Método onde o componente é desenhado
     *
     * @param pCanvas Canvas onde o componente será desenhado
     */
    @Override
    protected void onDraw(Canvas pCanvas) {
        super.onDraw(pCanvas);

        mPaint.setStyle(Paint.Style.FILL);
        // The shadow color is set first for every direction. Each branch switches to
        // mBackgroundColor only after the shadow has been drawn.
        mPaint.setColor(getResources().getColor(R.color.custom_arrow_shadow_background));

        if (isInEditMode()) {// Modo edição
            return;
        }

        mShadowPath.reset();
        mArrowPath.reset();
        pCanvas.save();

        switch (mDirection) {
            case RIGHT:
            pCanvas.scale(-1, 1, getWidth() / 2f, 0);
            case LEFT:
            mPaint.setAntiAlias(true);

            if (mShadowEnabled) {
                mShadowPath.moveTo(getWidth(), 0);

                mShadowPath.lineTo(getWidth(), 0);

                // Even and odd heights place the tip differently. With a height of 20 the tip is
                // at 10 and the bottom at 19. With a height of 21 the tip is at 11 and the bottom
                // at 21.
                if (getHeight() % 2 == 0) {
                    mShadowPath.lineTo(0, getHeight() / 2);

                    mShadowPath.lineTo(getWidth(), getHeight() - 1);
                } else {
                    mShadowPath.lineTo(0, (getHeight() / 2) + 1);

                    mShadowPath.lineTo(getWidth(), getHeight());
                }
                mShadowPath.close();

                pCanvas.drawPath(mShadowPath, mPaint);
            }

            int lineSize = mLineSize;

            if (((getHeight() % 2) != 0) || ((getHeight() % 2) == 0 && lineSize > 1)) {// Compesnar altura ímpar ou altura par com linha > 1
                lineSize++;
            }

            mPaint.setColor(mBackgroundColor);

            // The arrow is inset by lineSize on the top, bottom and tip, so the shadow triangle
            // behind it shows as an outline about that thick.
            mArrowPath.moveTo(getWidth(), lineSize);

            if (getHeight() % 2 == 0) {
                mArrowPath.lineTo(lineSize, getHeight() / 2);

                mArrowPath.lineTo(getWidth(), getHeight() - 1 - lineSize);
            } else {
                mArrowPath.lineTo(lineSize, (getHeight() / 2) + 1);

                mArrowPath.lineTo(getWidth(), getHeight() - lineSize);
            }
            mArrowPath.close();

            pCanvas.drawPath(mArrowPath, mPaint);
            break;
            case DOWN:
            if (mShadowEnabled) {
                mShadowPath.moveTo(getWidth(), 1);
            
                // The triangle depth is half the width, whatever the view height is. A 40 px wide
                // view gets its tip at (20, 20).
                mShadowPath.lineTo(getWidth() / 2, getWidth() / 2);

                mShadowPath.lineTo(1, 1);

                mShadowPath.close();

                pCanvas.drawPath(mShadowPath, mPaint);
            }

            mPaint.setColor(mBackgroundColor);

            mArrowPath.moveTo(getWidth() - mLineSize, 0);

            mArrowPath.lineTo(getWidth() / 2, (getWidth() / 2) - mLineSize);

            mArrowPath.lineTo(mLineSize, 0);

            mArrowPath.close();

            pCanvas.drawPath(mArrowPath, mPaint);
            break;
            // The UP branch draws only the arrow and never reads mShadowEnabled.
            case UP:
            mPaint.setColor(mBackgroundColor);

            mArrowPath.moveTo(getWidth() - mLineSize, (getWidth() / 2) - mLineSize);

            mArrowPath.lineTo(getWidth() / 2, 0);

            mArrowPath.lineTo(mLineSize, (getWidth() / 2) - mLineSize);

            mArrowPath.close();

            pCanvas.drawPath(mArrowPath, mPaint);
            break;
        }
        pCanvas.restore();
    }
}
