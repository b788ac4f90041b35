package br.com.obnelia.cotacoes.tools.customviewpager;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * Viewpager que tem algumas customizações e melhorias.
 * <p/>
 * 1) IllegalArgumentException catch
 * 2) Desabilitar swipe
 * 3) Possibilidade de informar views para serem ignoradas na horizontal
 */
public class UOLViewPager extends ViewPager {
    /**
     * View ids looked up again on every touch; an id with no matching descendant at that moment is
     * skipped.
     */
    private final Set<Integer> mInterceptTouchViewList = new HashSet<>();
    /**
     * Starts false, so the pager ignores every swipe until setSwipeEnabled(true) is called.
     */
    private boolean mSwipeEnabled;

    public UOLViewPager(Context context) {
        this(context, null);
    }

    public UOLViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addInterceptTouchView(int id) {
        mInterceptTouchViewList.add(id);
    }

    public void removeInterceptTouchView(int id) {
        mInterceptTouchViewList.remove(id);
    }

    public void setSwipeEnabled(boolean enabled) {
        mSwipeEnabled = enabled;
    }

    /**
     * Ignora a IllegalArgumentException lançada pelo ViewPager ao interceptar o toque.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = interceptTouchEvent(ev);

        if (!intercept) {
            try {
                return super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException ex) {
                // The exception is swallowed and the gesture is treated as not intercepted.
                return false;
            }
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When the helper says to ignore, returning false leaves the touch unconsumed instead of
        // moving pages.
        boolean intercept = interceptTouchEvent(ev);
        if (!intercept) {
            return super.onTouchEvent(ev);
        } else {
            return false;
        }
    }

    /**
     * Returns true when the pager must ignore the event: swipe disabled, or the touch lies inside
     * a registered view's hit rect.
     */
    private boolean interceptTouchEvent(MotionEvent ev) {
        // Se o swipe esta desabilitado funcao para na hora
        if (!mSwipeEnabled) {
            return true;
        }
        for (Integer id : mInterceptTouchViewList) {
            View v = findViewById(id);
            Rect rect = new Rect();
            if (v != null) {
                v.getHitRect(rect);
                if (rect.contains((int) ev.getX(), (int) ev.getY())) {
                    return true;
                }
            }
        }

        // Se chegou ate aqui e nao entrou caso especial devolve nao interceptando
        return false;
    }

}
