/*
 * Builds intents that leave the app, an e-mail draft or the app's store page, and starts them
 * through one helper that adds a new-task flag when the context is not an Activity.
 */
package br.com.obnelia.tools.appreview.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import br.com.obnelia.tools.appreview.model.bean.AppReviewConfigBean;

/**
 * Ações do app review que abrem outros apps: e-mail de sugestão e página do app na loja.
 */
public final class UtilsExternalAction {

    private static final String MAILTO_SCHEME = "mailto:";
    private static final String STORE_APP_URI = "market://details?id=";
    private static final String STORE_WEB_URL = "https://play.google.com/store/apps/details?id=";

    private UtilsExternalAction() {
    }

    /**
     * Abre o app de e-mail com o destinatário e o assunto do config.
     */
    public static void sendEmail(Context context, AppReviewConfigBean configBean) {
        // ACTION_SENDTO with a mailto URI offers only apps that handle e-mail; the address and the
        // subject come from the review config.
        final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(MAILTO_SCHEME + configBean.getSendTo()));
        intent.putExtra(Intent.EXTRA_SUBJECT, configBean.getSubject());
        // The chooser lets the user pick an app even when a default is set, and a null title
        // leaves the system's default title.
        startActivity(context, Intent.createChooser(intent, null));
    }

    /**
     * Abre a página do app na loja: no app da loja quando houver, senão no navegador. Sem contexto nada é aberto.
     */
    public static void openPlayStore(Context context) {
        if (context != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_APP_URI + context.getPackageName()));
            // resolveActivity returns null when no installed app handles the store URI, so the web
            // address is used instead.
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_WEB_URL + context.getPackageName()));
            }
            startActivity(context, intent);
        }
    }

    private static void startActivity(Context context, Intent intent) {
        // Outside an Activity (e.g. the application context) a new task is required.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
