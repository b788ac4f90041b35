/*
 * Static toolbar helpers for AbstractUOLActivity. Each looks up the activity's toolbar or support
 * action bar and does nothing when it is null, so callers need no checks of their own.
 */
package br.com.obnelia.tools.base.util;

import android.graphics.drawable.Drawable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import br.com.obnelia.base.R;
import br.com.obnelia.tools.base.view.AbstractUOLActivity;

/**
 * Alterações da toolbar das activities. The toolbar exists from the activity's onStart on; before
 * that, only hide() has an effect.
 */
public final class UtilsToolbar {

    private UtilsToolbar() {
    }

    /**
     * Esconde a action bar da activity.
     */
    public static void hide(final AbstractUOLActivity activity) {
        // Goes through getSupportActionBar, not getToolbar, so it acts on whatever bar the
        // activity has set.
        final ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /**
     * Define o título da toolbar; null deixa a toolbar sem título.
     */
    public static void setTitle(final AbstractUOLActivity activity, final String title) {
        final Toolbar toolbar = activity.getToolbar();
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    public static void setLogo(final AbstractUOLActivity activity, final int logoResId) {
        final Toolbar toolbar = activity.getToolbar();
        if (toolbar != null) {
            toolbar.setLogo(logoResId);
        }
    }

    public static void setLogo(final AbstractUOLActivity activity, final Drawable logo) {
        final Toolbar toolbar = activity.getToolbar();
        if (toolbar != null) {
            toolbar.setLogo(logo);
        }
    }

    public static void removeLogo(final AbstractUOLActivity activity) {
        // The cast selects the Drawable overload, and a null Drawable clears the logo on the
        // toolbar.
        setLogo(activity, (Drawable) null);
    }

    /**
     * Exibe o logo padrão ao lado do título.
     */
    public static void setLogoUolAndTitleOnToolbar(final AbstractUOLActivity activity, final String title) {
        // The logo resource comes from the base library's R, not from the app's.
        setLogo(activity, R.drawable.ic_menu_uol);
        setTitle(activity, title);
    }

    /**
     * Define o ícone de navegação da toolbar; null remove o ícone.
     */
    public static void setNavigationDrawable(final AbstractUOLActivity activity, final Drawable drawable) {
        final Toolbar toolbar = activity.getToolbar();
        if (toolbar != null) {
            toolbar.setNavigationIcon(drawable);
        }
    }

    /**
     * Define o ícone de navegação da toolbar a partir de um recurso; null remove o ícone.
     */
    public static void setNavigationIcon(final AbstractUOLActivity activity, final Integer iconResId) {
        final Toolbar toolbar = activity.getToolbar();
        if (toolbar != null) {
            // Integer rather than int, so that null can mean no icon. The value is unboxed only
            // when it is non-null, so null never throws.
            if (iconResId != null) {
                toolbar.setNavigationIcon(iconResId);
            } else {
                toolbar.setNavigationIcon(null);
            }
        }
    }
}
