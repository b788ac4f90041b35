package br.com.obnelia.tools.push.controller;

import android.util.Log;

import br.com.obnelia.tools.base.controller.AbstractAsyncTask;

import com.google.firebase.iid.FirebaseInstanceId;

import org.apache.commons.lang3.StringUtils;

/**
 * Controller que registra o dispositivo para receber notificações Push (host: Google Cloud Services).
 */
public class RegisterPushTask extends AbstractAsyncTask<Void, Void, Boolean> {

    // Log TAG
    private static final String LOG_TAG = RegisterPushTask.class.getSimpleName();
    private String mRegistrationId;

    /**
     * Registra o dispositivo e guarda o push token obtido em mRegistrationId.
     */
    @Override
    protected Boolean doInBackground(Void... pParams) {
        // getToken returns null while no token has been generated yet. A null or blank token
        // counts as failure.
        mRegistrationId = FirebaseInstanceId.getInstance().getToken();
        boolean success;
        if (StringUtils.isNotBlank(mRegistrationId)) {
            new StringBuilder("Push registrado com sucesso no Google (FCM) com o token [ ").append(mRegistrationId)
                    .append(" ]");
            success = true;
        } else {
            success = false;
            Log.e(LOG_TAG, "Falha no registro do push no Google (FCM)");
        }
        return success;
    }

    /**
     * Null until doInBackground has run, and after a failed registration.
     */
    public String getRegistrationId() {
        return mRegistrationId;
    }
}
