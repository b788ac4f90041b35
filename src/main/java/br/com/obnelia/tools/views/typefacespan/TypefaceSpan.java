/*
 * Text span that sets a FontManager font on the paint. It resolves the typeface once, when the
 * span is built, and applies it both when the text is measured and when it is drawn.
 */
package br.com.obnelia.tools.views.typefacespan;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Span que aplica a um trecho de texto uma fonte do {@link FontManager}.
 */
public class TypefaceSpan extends MetricAffectingSpan {

    private final Typeface mTypeface;

    public TypefaceSpan(Context context, FontManager.Font font, FontManager.FontStyle style) {
        // Makes sure the singleton exists, so getInstance() on the next line does not return null.
        FontManager.initialize(context);
        mTypeface = FontManager.getInstance().getTypeface(font, style);
    }

    /**
     * Setting the typeface during measuring as well as drawing gives the text the width of the new
     * font, so the glyphs do not overlap or leave gaps.
     */
    @Override
    public void updateMeasureState(TextPaint textPaint) {
        applyTypeface(textPaint);
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        applyTypeface(textPaint);
    }

    private void applyTypeface(TextPaint textPaint) {
        textPaint.setTypeface(mTypeface);
    }
}
