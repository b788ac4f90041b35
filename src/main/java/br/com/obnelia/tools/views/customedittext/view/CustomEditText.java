/*
 * Adds the customFont attribute to EditText by passing its attributes to
 * CustomTextView.setCustomFont. The font is applied only by the constructors that receive XML
 * attributes.
 */
package br.com.obnelia.tools.views.customedittext.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import br.com.obnelia.tools.views.customtextview.view.CustomTextView;

/**
 * Campo de texto que usa a fonte indicada no atributo XML customFont, como o
 * {@link CustomTextView}.
 */
public class CustomEditText extends EditText {

    /**
     * Used when the field is created from code; with no attributes, no customFont is read and the
     * default typeface stays.
     */
    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        CustomTextView.setCustomFont(this, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        CustomTextView.setCustomFont(this, attrs);
    }
}
