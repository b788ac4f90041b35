package br.com.obnelia.tools.push.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.util.constants.BaseIntentConstants;
import br.com.obnelia.tools.push.model.bean.PushDataBean;
import br.com.obnelia.tools.push.model.business.manager.PushManager;

public class NotificationClickReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = NotificationClickReceiver.class.getSimpleName();

    @Override
    public void onReceive(final Context pContext, final Intent pIntent) {
        // Broadcasts without extras are ignored, and no pending push is stored for them.
        if (pIntent.getExtras() != null) {

            //Consome (seta) as variáveis com o conteúdo da notificação (push) lida.
            PushManager.getInstance().setPushPendencies(
                    pIntent.getExtras().getString("br.com.obnelia.tools.push.INTENT_EXTRA_PUSH_ID"),
                    pIntent.getExtras().getString("br.com.obnelia.tools.push.INTENT_EXTRA_PUSH_MESSAGE"),
                    (PushDataBean) pIntent.getExtras().getSerializable("dataBean"));

            // Runs after the clicked push id, message and data are stored in PushManager.
            handleOnClickPushNotification();
        }
    }

    /**
     * Handle do clique no push, abrindo a Activity inicial ou repassando ao handler de foreground
     */
    private void handleOnClickPushNotification() {
        // Background or finalized: relaunch the launcher activity. Foreground: delegate to the
        // registered handler.
        if (UOLSingleton.getInstance().isApplicationOnBackground() || UOLSingleton.getInstance().isAppFinalized()) {
            ///Quando o app está em background, abre a activity inicial (splash)
            ///Porém precisa manter o nivel da pilha de activitys utilizadas.
            new StringBuilder()
                    .append("[PUSH] Tratando clique em background: ")
                    .append(UOLSingleton.getInstance().isApplicationOnBackground())
                    .append(" ou finalizada: ")
                    .append(UOLSingleton.getInstance().isAppFinalized());

            final Context lContext = UOLSingleton.getInstance().getApplicationContext();
            // The app must declare a launcher activity, because getLaunchIntentForPackage returns
            // null otherwise.
            final Intent lMainActivityReturnIntent = lContext.getPackageManager()
                    .getLaunchIntentForPackage(lContext.getPackageName());
            lMainActivityReturnIntent.setAction(BaseIntentConstants.INTENT_OPEN_ACTIVITY_FROM_PUSH);
            // True when the app was in background. False when it was only finalized.
            lMainActivityReturnIntent.putExtra(
                    "br.com.obnelia.tools.base.extra.EXTRA_BACKING_FROM_BACKGROUND",
                    UOLSingleton.getInstance().isApplicationOnBackground());
            lContext.startActivity(lMainActivityReturnIntent);
        } else {
            //Quando o app está em foreground. Toma o handler para gestão do push
            PushManager.getInstance().handlePendencies(new HandlePushListener());
        }
    }

    class HandlePushListener implements PushManager.HandlePendenciesListener {

        private HandlePushListener() {
        }

        @Override
        public void onFinishHandlingPendencies(final PushDataBean pPushDataBean, final boolean pIsAccessError,
                                               final String pPushMessage) {
            final ForegroundPushHandler lForegroundHandler = PushManager.getInstance().getForegroundHandler();
            // Nothing happens without a registered foreground handler or push data; pIsAccessError
            // is not used.
            if (lForegroundHandler != null && pPushDataBean != null) {
                lForegroundHandler.processClickOnForeground(pPushDataBean, pPushMessage);
            }
        }
    }
}
