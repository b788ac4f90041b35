/*
 * Stateless static helpers for views. One sets VISIBLE, INVISIBLE and GONE on three groups in a
 * single call. The others hide or show the soft keyboard through the system InputMethodManager.
 */
package br.com.obnelia.tools.views.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Utilitarios de views: visibilidade de grupos de views e teclado virtual.
 */
public final class UtilsView {

    private UtilsView() {
    }

    /**
     * Atualiza a visibilidade de tres grupos de views. Qualquer um dos arrays pode ser null, e os
     * elementos null dos arrays sao ignorados.
     *
     * @param visibleViews Views que ficam {@link View#VISIBLE}
     * @param invisibleViews Views que ficam {@link View#INVISIBLE}
     * @param goneViews Views que ficam {@link View#GONE}
     */
    public static void updateVisibility(View[] visibleViews, View[] invisibleViews, View... goneViews) {
        // The groups are set in a fixed order, so a view listed in more than one group ends up
        // with the state of the last group it appears in, GONE winning over the others.
        setVisibility(visibleViews, View.VISIBLE);
        setVisibility(invisibleViews, View.INVISIBLE);
        // Because goneViews is varargs, a call with only two arguments passes an empty array, not
        // null.
        setVisibility(goneViews, View.GONE);
    }

    /**
     * Both a null array and null elements are skipped, so callers can pass views that may not have
     * been found.
     */
    private static void setVisibility(View[] views, int visibility) {
        if (views != null) {
            for (View view : views) {
                if (view != null) {
                    view.setVisibility(visibility);
                }
            }
        }
    }

    /**
     * Esconde o teclado virtual aberto para a janela da view.
     *
     * @param view Qualquer view da janela
     */
    public static void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard however it was opened. A view that is not attached has no
        // window token, and then nothing is hidden.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Esconde o teclado virtual aberto para a view com foco da activity.
     *
     * @param activity Activity da tela
     */
    public static void hideKeyboard(Activity activity) {
        // Sem view com foco, nenhum teclado esta aberto para a activity.
        View focusedView = activity.getCurrentFocus();
        if (focusedView != null) {
            hideKeyboard(focusedView);
        }
    }

    /**
     * Da o foco ao campo e abre o teclado virtual para ele.
     *
     * @param activity Activity da tela
     * @param editText Campo que recebe o foco
     */
    public static void setOpenKeyboard(Activity activity, EditText editText) {
        // The focus is requested before showSoftInput, because the keyboard is attached to the
        // focused view.
        editText.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT is only a request, so the system may refuse it, for example when a
        // hardware keyboard is present.
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
