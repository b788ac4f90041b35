/*
 * TextView whose typeface comes from the customFont attribute. The static setCustomFont reads that
 * attribute and loads the font through TypefaceCache. The EditText and Button subclasses call it
 * too, so the attribute behaves the same on all of them.
 */
package br.com.obnelia.tools.views.customtextview.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import br.com.obnelia.tools.views.R;
import br.com.obnelia.tools.views.customtextview.util.TypefaceCache;

/**
 * TextView que usa a fonte indicada no atributo XML customFont (caminho de um asset, por exemplo
 * "fonts/UOLtext_regular_v3.ttf"). Sem o atributo, a fonte do TextView e mantida.
 */
public class CustomTextView extends TextView {

    /**
     * Created from code: no attributes, so the TextView default typeface is kept.
     */
    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(this, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustomFont(this, attrs);
    }

    /**
     * Aplica ao TextView a fonte do atributo customFont, quando presente. Usado tambem pelos
     * outros componentes de texto da biblioteca (UOLButton, CustomEditText).
     *
     * @param textView View que recebe a fonte
     * @param attrs Atributos do XML
     */
    public static void setCustomFont(TextView textView, AttributeSet attrs) {
        // The string is read before recycle(), because the TypedArray must not be used after it is
        // recycled.
        TypedArray typedArray = textView.getContext().obtainStyledAttributes(attrs, R.styleable.CustomTextView);
        String fontPath = typedArray.getString(R.styleable.CustomTextView_customFont);
        typedArray.recycle();

        // An absent attribute gives null, and then the typeface set by the XML style or the
        // default stays unchanged.
        if (fontPath != null) {
            textView.setTypeface(TypefaceCache.createFromAsset(textView.getContext().getAssets(), fontPath));
        }
    }
}
