/*
 * EditText whose right compound drawable acts as a clear button. The constructor captures that
 * drawable once, and updateClearButton attaches or removes it whenever the focus or the text
 * changes. onTouchEvent clears the text when an up event lands in the strip the button covers, and
 * the watcher then hides the button again.
 */
package br.com.obnelia.cotacoes.tools.clearableedittext;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText com um botão para apagar o texto.
 * <p/>
 * O botão é o drawable à direita definido no layout (android:drawableRight); sem ele, usa o ícone
 * de limpar do sistema. Ele aparece apenas enquanto o campo tem foco e texto, e um toque sobre ele
 * apaga o texto.
 */
public class ClearableEditText extends EditText {

    private Drawable mClearDrawable;

    public ClearableEditText(Context context) {
        this(context, null);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        // Passing editTextStyle keeps the platform EditText look for views inflated from XML.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Index 2 of getCompoundDrawables is the right drawable.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        }
        // setCompoundDrawables uses the drawable's own bounds, so they are set once here to its
        // intrinsic size.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());

        addTextChangedListener(new ClearButtonWatcher());
        // A new view is not focused, so this removes the button until the field has both focus and
        // text.
        updateClearButton();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Called after super so that isFocused already reflects the new focus.
        updateClearButton();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Um toque que termina sobre o botão apaga o texto
        if (getCompoundDrawables()[2] != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - mClearDrawable.getBounds().width()) {
            // The hit strip is measured from the right edge: with width 400, right padding 16 and
            // a 48 px drawable, any x >= 336 clears the text. setText fires the watcher, which
            // removes the button.
            setText("");
            return true;
        }

        return super.onTouchEvent(event);
    }

    private void updateClearButton() {
        Drawable[] drawables = getCompoundDrawables();
        Drawable clear = isFocused() && length() > 0 ? mClearDrawable : null;

        // Skips setCompoundDrawables when the right drawable is already the wanted one; the other
        // three drawables are kept as they are.
        if (drawables[2] != clear) {
            setCompoundDrawables(drawables[0], drawables[1], clear, drawables[3]);
        }
    }

    class ClearButtonWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateClearButton();
        }
    }
}
