package br.com.obnelia.tools.push.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.Toast;

import br.com.obnelia.tools.push.R;
import br.com.obnelia.tools.push.model.business.manager.PushManager;
import br.com.obnelia.tools.views.customtoast.view.CustomToast;

import org.apache.commons.lang3.StringUtils;

/**
 * Controle que implementa o Easter Egg da tela a fim de disponibilizar o pushToken para preenchimento no console.
 */
@SuppressWarnings("TryFinallyCanBeTryWithResources")
public class PushTokenDialogControl {

    // Log TAG
    private static final String LOG_TAG = PushTokenDialogControl.class.getSimpleName();

    // Contador dos easter eggs
    private static final int EASTER_EGG_TOTAL_COUNT = 10;
    /**
     * Counts taps on this instance and goes back to zero only when the dialog opens.
     */
    private int mEasterEggClicks;

    /**
     * Controle dos easter eggs (clicks).
     *
     * @param pContext contexto
     */
    public void verifyToOpenDialog(final Context pContext) {
        // Pre-increment, so the tenth call opens the dialog. A new instance starts counting from
        // zero.
        if (++mEasterEggClicks == EASTER_EGG_TOTAL_COUNT) {
            showEasterEggDialog(pContext);
        }
    }

    /**
     * Exibe o Easter Egg contendo o push token de registro
     *
     * @param pContext contexto
     */
    private void showEasterEggDialog(final Context pContext) {
        // Reinicia o contador de easter eggs.
        mEasterEggClicks = 0;

        // Only acts when test tags are configured: enables them and re-registers push before the
        // tags and status are read.
        registerTestTags();

        // Configurando exibição de popup contendo o push token
        AlertDialog.Builder lBuilder = new AlertDialog.Builder(pContext);
        Resources lResources = pContext.getResources();

        //Dialog Message com o push Token e tags
        final String pushToken = PushManager.getInstance().getPushToken();
        // The message is the token, a blank line, the tag list, a blank line, then the
        // registration status text.
        String lDialogMessage = pushToken + "\n\n";
        lDialogMessage += PushManager.getInstance().getTags().toString() + "\n\n";
        lDialogMessage += lResources.getString(R.string.dialog_push_tags_message,
                String.valueOf(PushManager.getInstance().isTagsSuccessfullyRegistered()));

        // Configurando popup
        lBuilder.setMessage(lDialogMessage);
        lBuilder.setNeutralButton(R.string.dialog_push_token_copy, new DialogInterface.OnClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onClick(DialogInterface pDialog, int pWhichId) {
                ClipboardManager lClipboard = (ClipboardManager) pContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the same token value shown in the message.
                lClipboard.setPrimaryClip(ClipData.newPlainText("pushToken", pushToken));
                String toastFontPath = "fonts/UOLtext_regular_v3.ttf";
                // pContext must be an Activity, otherwise this cast throws when the copy button is
                // pressed.
                CustomToast.show((Activity) pContext, toastFontPath, pContext.getString(R.string
                                .dialog_push_token_copy_message),
                        Toast.LENGTH_SHORT);
            }
        });
        // A null listener means the confirm button only closes the dialog.
        lBuilder.setPositiveButton(R.string.dialog_push_token_confirm, null);

        // Exibindo popup
        lBuilder.show();
    }

    private void registerTestTags() {
        final String testTags = PushManager.getInstance().getConfigBean().getTestTags();
        if (StringUtils.isNotBlank(testTags)) {
            PushManager.getInstance().setTestTagsEnabled(true);
            PushManager.getInstance().registerPush();
        }
    }
}
