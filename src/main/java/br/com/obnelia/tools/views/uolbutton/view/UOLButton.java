/*
 * Adds the customFont attribute to Button through CustomTextView.setCustomFont. Only the
 * constructors that receive XML attributes apply the font.
 */
package br.com.obnelia.tools.views.uolbutton.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import br.com.obnelia.tools.views.customtextview.view.CustomTextView;

/**
 * Botao que usa a fonte indicada no atributo XML customFont, como o {@link CustomTextView}.
 */
public class UOLButton extends Button {

    /**
     * Created from code: no attributes, so the default button typeface stays.
     */
    public UOLButton(Context context) {
        super(context);
    }

    public UOLButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        CustomTextView.setCustomFont(this, attrs);
    }

    public UOLButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        CustomTextView.setCustomFont(this, attrs);
    }
}
