package br.com.obnelia.tools.views.circleimage.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import br.com.obnelia.tools.views.R;

import com.android.volley.toolbox.NetworkImageView;

/**
 * Componente baseado no CircleImageView, tornando possível
 * atribuir uma drawable, fazendo o crop, redimensionamento e cortando a imagem de forma circular.
 * Adicionamos mais opções de customização, como preenchimento com uma cor padrão se a imagem não
 * ocupa toda a área circular, definição de tamanho da borda e a possibilidade de redimensionar a
 * imagem para encaixar na área circular sem cortes de alguma de suas dimensões.
 *
 */
public class CircleImage extends NetworkImageView {

    /**
     * Limite máximo do valor do canal alfa
     */
    private static final int MAX_ALPHA_VALUE = 255;

    /**
     * Tamanho da borda
     */
    private int mBorder;

    /**
     * Cor padrão para preenchimento
     */
    private int mFillColor;

    /**
     * Flag para indicar se deve redimensionar a imagem
     */
    private boolean mScaleImage;

    /**
     * Imagem recebida
     */
    private Bitmap mImage;

    /**
     * Bitmap recortada e com a coloração final da imagem
     */
    private Bitmap mCroppedImage;

        /**
     * Construtor basico
     *
     * @param pContext Contexto da tela
     */
    public CircleImage(Context pContext) {
        // This constructor does not call init, so the border is 0, the fill color is 0 and
        // mScaleImage is false.
        super(pContext);
    }

        /**
     * {@inheritDoc}
     */
    public CircleImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Getter para imagem atual da view
     *
     * @return Imagem original atribuída à view
     */
    public Bitmap getImage() {
        return mImage;
    }

    /**
     * @param pImage Bitmap para alteração da ivew do que está sendo exibido
     */
    public void setImage(Bitmap pImage) {
        setImage(pImage, false);
    }

    /**
     * Altera a bitmap que está sendo exibida pela view
     *
     * @param pImage         Bitmap com a imagem a ser "encaixada" no círculo
     * @param pRecyclePrevious Flag para indicar se a imagem atual deve ser "reciclada"
     */
    public void setImage(Bitmap pImage, boolean pRecyclePrevious) {
        // The caller may still own the old bitmap, so it is recycled only when pRecyclePrevious
        // asks for it. Otherwise the reference is just dropped.
        if (mImage != null) {
            if (pRecyclePrevious) {
                mImage.recycle();
            }
            mImage = null;
        }

        // The cropped bitmap is always created by this view, so it is always recycled here.
        // Clearing it also makes onDraw rebuild the crop from the new image.
        if (mCroppedImage != null) {
            mCroppedImage.recycle();
            mCroppedImage = null;
        }

        mImage = pImage;
        invalidate();
    }

    /**
     * @param pBitmap A imagem que será definida
     */
    @Override
    public void setImageBitmap(Bitmap pBitmap) {
        setImage(pBitmap);
    }

    /**
     * @param pResId Id para recurso com a imagem  a ser exibida
     */
    @Override
    public void setImageResource(int pResId) {
        // Ids of zero or below are ignored. Only a BitmapDrawable changes the image; any other
        // drawable type leaves the current image as it is.
        if (pResId > 0) {
            final Drawable drawable = getResources().getDrawable(pResId);
            if (drawable instanceof BitmapDrawable) {
                setImage(((BitmapDrawable) drawable).getBitmap());
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDraw(Canvas pCanvas) {
        if (isInEditMode()) {// MODO EDICAO
            return;
        }

        if (mImage != null) {
            // The crop is built on the first draw after setImage and rebuilt when the view size
            // changes.
            if (mCroppedImage != null && (mCroppedImage.getWidth() != getWidth()
                    || mCroppedImage.getHeight() != getHeight())) {
                mCroppedImage.recycle();
                mCroppedImage = null;
            }
            if (mCroppedImage == null) {
                mCroppedImage = cropBitmap(mImage, mBorder, mFillColor, mScaleImage);
            }

            if (mCroppedImage != null) {
                // The cropped bitmap has the same size as the view, so it is drawn at the origin
                // without scaling.
                pCanvas.drawBitmap(mCroppedImage, 0, 0, null);
            }
        }
    }

    /**
     * Inicialização dos valores das propriedades da view
     *
     * @param pContext Contexto para obtenção de recursos
     * @param pAttrs   Propriedas setadas por XML
     */
    private void init(Context pContext, AttributeSet pAttrs) {
        // Atributos de estilo
        TypedArray typedArray;

        typedArray = pContext.obtainStyledAttributes(pAttrs, R.styleable.CircleImage);

        // The border is read as a plain integer and is later subtracted in pixels from the circle
        // radius.
        mBorder = typedArray.getInt(R.styleable.CircleImage_circleImageBorder, 0);
        mFillColor = typedArray.getColor(R.styleable.CircleImage_circleImageFillColor,
                getResources().getColor(R.color.circle_image_background));
        mScaleImage = typedArray.getBoolean(R.styleable.CircleImage_circleImageScaleImage, true);

        typedArray.recycle();
    }

    /**
     * Método reponsável por cortar a imagem de forma circular, tendo como base o eixo central do
     * componente em relação ao seu tamanho.
     *
     * @param pBitmap        Bitmapa ser cortada
     * @param pBorderSize    Tamanho da borda
     * @param pFillColor     Cor padrão para preencher a área
     * @param pShouldRescale Se a imagem deve ser redimensionada para preencher 100% a área circular
     * @return A imagem recortada, redimensionada e completa ou parcialmente preenchida
     */
    private Bitmap cropBitmap(Bitmap pBitmap, int pBorderSize, int pFillColor, boolean pShouldRescale) {
        int innerWidth;
        int innerHeight;
        int radius;
        int bitmapInnerWidth;
        int bitmapInnerHeight;
        int srcPixelInitCol;
        int srcPixelInitRow;
        int destPixelInitCol;
        int destPixelInitRow;
        int diffSize;
        Rect src;
        Rect dest;
        Bitmap resultBitmap;
        Canvas bitmapCanvas;
        Paint paint;
        boolean isRescaled;
        final int fullWidth;
        final int fullHeight;
        final float widthRescaleFactor;
        final float heightRescaleFactor;

        fullWidth = getWidth();
        fullHeight = getHeight();

        isRescaled = false;

        // The radius is half the smaller side. For example, a 200x120 view gives a radius of 60.
        if (fullWidth > fullHeight) {// Largura > Altura?
            radius = fullHeight / 2;
        } else {
            radius = fullWidth / 2;
        }

        // A null or recycled bitmap yields null, so onDraw draws nothing and tries again on the
        // next draw.
        if (pBitmap == null || pBitmap.isRecycled()) {
            return null;
        }

        resultBitmap = Bitmap.createBitmap(fullWidth, fullHeight, Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas(resultBitmap);
        paint = new Paint();

        bitmapInnerWidth = pBitmap.getWidth();
        bitmapInnerHeight = pBitmap.getHeight();

        // Scaling keeps the aspect ratio. The bitmap's shorter side is matched to the view's
        // opposite side. For example, a 400x200 bitmap in a 100x100 view uses a factor of 0.5 and
        // becomes 200x100. The int *= float assignment truncates the result.
        if (pShouldRescale && ((bitmapInnerWidth != fullWidth) || (bitmapInnerHeight != fullHeight))) {// Modo expansão e dimensões são diferentes das da imagem original?
            if (bitmapInnerWidth > bitmapInnerHeight) {// Se a largura é maior que a altura
                widthRescaleFactor = (float) fullHeight / (float) bitmapInnerHeight;

                bitmapInnerWidth *= widthRescaleFactor;
                bitmapInnerHeight *= widthRescaleFactor;
            } else {
                heightRescaleFactor = (float) fullWidth / (float) bitmapInnerWidth;

                bitmapInnerWidth *= heightRescaleFactor;
                bitmapInnerHeight *= heightRescaleFactor;
            }

            pBitmap = Bitmap.createScaledBitmap(pBitmap, bitmapInnerWidth, bitmapInnerHeight, false);

            isRescaled = true;
        }

        // Centers the bitmap horizontally. A 200 px wide bitmap in a 100 px view is read from
        // column 50. A 60 px wide bitmap is drawn from column 20.
        if (bitmapInnerWidth > fullWidth) {
            srcPixelInitCol = (bitmapInnerWidth - fullWidth) / 2;//Parte inteira
            destPixelInitCol = 0;
        } else if (bitmapInnerWidth < fullWidth) {// Centraliza a imagem no componente para leitura correta dos pixels
            srcPixelInitCol = 0;
            destPixelInitCol = (fullWidth - bitmapInnerWidth) / 2;
        } else {
            srcPixelInitCol = 0;
            destPixelInitCol = 0;
        }

        if (bitmapInnerHeight > fullHeight) {
            srcPixelInitRow = (bitmapInnerHeight - fullHeight) / 2;
            destPixelInitRow = 0;
        } else if (bitmapInnerHeight < fullHeight) {
            srcPixelInitRow = 0;
            destPixelInitRow = (fullHeight - bitmapInnerHeight) / 2;
        } else {
            srcPixelInitRow = 0;
            destPixelInitRow = 0;
        }

        // Source and destination are both squares of side 2 * radius, so drawBitmap only crops and
        // never scales.
        src = new Rect(srcPixelInitCol, srcPixelInitRow, srcPixelInitCol + (radius * 2), srcPixelInitRow + (radius * 2));
        dest = new Rect(destPixelInitCol, destPixelInitRow, destPixelInitCol + (radius * 2), destPixelInitRow + (radius * 2));

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        // getAlpha returns a value from 0 to 1, which maps to a paint alpha from 0 to 255. A view
        // at 0.5 gives 127.
        paint.setAlpha((int) (MAX_ALPHA_VALUE * getAlpha()));


        // Clears to transparent so everything outside the circle stays see-through.
        bitmapCanvas.drawARGB(0, 0, 0, 0);
        paint.setColor(pFillColor);// Cor que será definida como cor de fundo

        // This filled circle acts as the mask. Shrinking it by pBorderSize leaves a transparent
        // ring of that width.
        bitmapCanvas.drawCircle(fullWidth / 2, fullHeight / 2, radius - pBorderSize, paint);

        // SRC_IN keeps bitmap pixels only where the circle was drawn. Circle areas the bitmap does
        // not cover keep the fill color.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        bitmapCanvas.drawBitmap(pBitmap, src, dest, paint);

        // Only the bitmap from the rescale step is released here. Without a rescale, pBitmap is
        // still mImage and must survive for later crops.
        if (isRescaled) {
            pBitmap.recycle();
        }

        return resultBitmap;
    }
}
