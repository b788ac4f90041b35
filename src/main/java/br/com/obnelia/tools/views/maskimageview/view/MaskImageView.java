/*
 * ImageView that shapes its image with a mask drawable from XML. onDraw draws the normal image
 * into an offscreen layer. It then draws the mask into a second layer whose paint uses DST_IN.
 * Restoring the mask layer keeps the image only where the mask has alpha, and restoring the image
 * layer puts the result on the screen. Without a mask, drawing is left to ImageView unchanged.
 */
package br.com.obnelia.tools.views.maskimageview.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import br.com.obnelia.tools.views.R;

/**
 * ImageView recortada pela mascara do atributo XML mask: a imagem so aparece onde a mascara e
 * opaca (por exemplo, uma cor solida na forma de uma seta). Sem mascara, e uma ImageView comum.
 */
public class MaskImageView extends ImageView {

    private Drawable mMask;

    /**
     * Paint da camada da mascara: mantem a imagem ja desenhada apenas onde a mascara e opaca.
     */
    private final Paint mMaskPaint = new Paint();

    public MaskImageView(Context context) {
        super(context);
        init(context, null);
    }

    public MaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MaskImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // DST_IN keeps the destination (the image) and scales its alpha by the source (the mask)
        // alpha: fully transparent mask pixels erase the image, and half-transparent ones halve
        // it.
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaskImageView);
        mMask = typedArray.getDrawable(R.styleable.MaskImageView_mask);
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Skips both offscreen layers when there is nothing to mask.
        if (mMask == null) {
            super.onDraw(canvas);
            return;
        }

        final int width = getWidth();
        final int height = getHeight();

        // The image goes into its own layer so the mask erases only this view's pixels and not
        // what is already behind it on the canvas.
        int imageLayer = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);

        // Passing mMaskPaint here makes the whole mask layer blend with DST_IN when it is
        // restored, not each shape as it is drawn.
        int maskLayer = canvas.saveLayer(0, 0, width, height, mMaskPaint, Canvas.ALL_SAVE_FLAG);
        // The mask is stretched to the full view size on every draw, so it follows size changes
        // but ignores padding and the image's scale type.
        mMask.setBounds(0, 0, width, height);
        mMask.draw(canvas);
        // Restoring the mask layer first applies the mask to the image layer, and restoring the
        // image layer then puts the masked result on the screen; reversing the order would show
        // the image unmasked.
        canvas.restoreToCount(maskLayer);

        canvas.restoreToCount(imageLayer);
    }
}
