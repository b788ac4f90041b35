/*
 * Static helpers that build toasts whose text uses an asset font. One path takes a font file path
 * and loads it through TypefaceCache. The other takes a family and style and goes through the
 * FontManager singleton. Both end in createToast, which builds the toast view by hand.
 */
package br.com.obnelia.tools.views.customtoast.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;
import android.widget.Toast;

import br.com.obnelia.tools.views.customtextview.util.TypefaceCache;
import br.com.obnelia.tools.views.typefacespan.FontManager;

/**
 * Toasts com o texto numa fonte dos assets.
 */
public final class CustomToast {

    private CustomToast() {
    }

    /**
     * Cria, sem mostrar, um toast com o texto na fonte indicada.
     *
     * @param activity Activity da tela
     * @param fontPath Caminho da fonte nos assets, por exemplo "fonts/UOLtext_regular_v3.ttf"
     * @param text Texto do toast
     * @param duration {@link Toast#LENGTH_SHORT} ou {@link Toast#LENGTH_LONG}
     * @return O toast criado
     */
    public static Toast createCustomToast(Activity activity, String fontPath, String text, int duration) {
        // The activity's assets are used, and the toast is returned unshown so the caller can
        // still adjust it, for example its gravity, before calling show().
        return createToast(activity, TypefaceCache.createFromAsset(activity.getAssets(), fontPath), text, duration);
    }

    /**
     * Mostra um toast com o texto na fonte indicada.
     *
     * @see #createCustomToast(Activity, String, String, int)
     */
    public static void show(Activity activity, String fontPath, String text, int duration) {
        createCustomToast(activity, fontPath, text, duration).show();
    }

    /**
     * Mostra um toast com o texto do recurso numa fonte do {@link FontManager}.
     *
     * @param context Contexto
     * @param textResId Recurso do texto
     * @param duration {@link Toast#LENGTH_SHORT} ou {@link Toast#LENGTH_LONG}
     * @param font Familia da fonte
     * @param style Estilo da fonte
     */
    public static void show(Context context, int textResId, int duration, FontManager.Font font,
                            FontManager.FontStyle style) {
        // Needed before getInstance(), which returns null until initialize has run once; later
        // calls do nothing, so calling it on every toast costs little.
        FontManager.initialize(context);
        createToast(context, FontManager.getInstance().getTypeface(font, style),
                context.getString(textResId), duration).show();
    }

    /**
     * O texto vai numa view propria, com o fundo e a cor do toast padrao do sistema: o toast de
     * texto do sistema nao deixa trocar a fonte.
     */
    private static Toast createToast(Context context, Typeface typeface, String text, int duration) {
        TextView textView = new TextView(context);
        // The platform toast_frame drawable with white text makes the custom view look like the
        // system default toast.
        textView.setBackgroundResource(android.R.drawable.toast_frame);
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(typeface);
        textView.setText(text);

        // A toast built this way has no default view, so setView must run before show().
        Toast toast = new Toast(context);
        toast.setView(textView);
        toast.setDuration(duration);
        return toast;
    }
}
