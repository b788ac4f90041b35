package br.com.obnelia.tools.push.controller;

import android.util.Log;

import br.com.obnelia.tools.base.controller.AbstractAsyncTask;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;

/**
 * Controle que desregistra o dispositivo do host determinado de notificação Push a fim de limpar o token do dispositivo.
 */
public class UnregisterPushTask extends AbstractAsyncTask<String, Void, Boolean> {

    // Log TAG
    private static final String LOG_TAG = UnregisterPushTask.class.getSimpleName();

    /**
     * Params are ignored. Returns false only when deleting the instance id throws IOException,
     * which leaves the current token in place.
     */
    @Override
    protected Boolean doInBackground(final String... pParams) {
        boolean lResult = true;
        try {
            FirebaseInstanceId.getInstance().deleteInstanceId();
        } catch (IOException pE) {
            Log.e(LOG_TAG, "Falha ao desregistrar o dispositivo do FCM.", pE);
            lResult = false;
        }
        return lResult;
    }
}
