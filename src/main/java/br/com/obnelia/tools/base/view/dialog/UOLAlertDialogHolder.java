/*
 * Collects the content of one dialog through a fluent Builder, checks it in Builder.create, and
 * drives UOLAlertDialogFragment by tag. show replaces any dialog already under the same tag with a
 * new fragment whose arguments come from this holder's getters; dismiss forwards to the fragment's
 * deferred dismissal. Alert dialogs need a title, a message and at least one button title;
 * progress dialogs need only a message and keep no button data. The remaining fields are set only
 * inside create, so a holder does not change once built.
 */
package br.com.obnelia.tools.base.view.dialog;

import android.support.v4.app.FragmentManager;

import br.com.obnelia.tools.base.UOLApplication;
import br.com.obnelia.tools.base.view.dialog.UOLAlertDialogFragment.DialogType;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

/**
 * Criar e exibir ou esconder um diálogo do tipo {@link UOLAlertDialogFragment}.
 */
public final class UOLAlertDialogHolder {
    /**
     * Fixed at construction. The tag names the fragment when it is added and comes back in every
     * broadcast from the dialog.
     */
    private final DialogType mDialogType;
    private final FragmentManager mFragmentManager;
    private final String mTag;
    private String mTitle;
    private String mMessage;
    private String mPositiveButtonTitle;
    private Serializable mPositiveButtonValue;
    private String mNegativeButtonTitle;
    private Serializable mNegativeButtonValue;
    /**
     * Both are false unless the Builder set them, which leaves the dialog closable only by its
     * buttons or by dismiss.
     */
    private boolean mCancelable;
    private boolean mCancelableByBackButton;

    private UOLAlertDialogHolder(DialogType dialogType, FragmentManager fragmentManager, String tag) {
        mDialogType = dialogType;
        mFragmentManager = fragmentManager;
        mTag = tag;
    }

    public final void show() {
        // Dismissing first closes an existing dialog under the same tag before the new fragment is
        // added.
        dismiss();
        UOLAlertDialogFragment dialog = new UOLAlertDialogFragment();
        // Arguments are read from this holder at show time. As fragment arguments, they stay with
        // the fragment when it is recreated.
        dialog.setArguments(UOLAlertDialogFragment.createArguments(UOLAlertDialogHolder.this));
        dialog.show(mFragmentManager, mTag);
    }

    public final void dismiss() {
        // Does nothing when no UOLAlertDialogFragment is attached under the tag.
        UOLAlertDialogFragment.dismissDialog(mTag, mFragmentManager);
    }

    public final UOLAlertDialogFragment.DialogType getDialogType() {
        return mDialogType;
    }

    public final String getTag() {
        return mTag;
    }

    public final String getTitle() {
        return mTitle;
    }

    public final String getMessage() {
        return mMessage;
    }

    public final String getPositiveButtonTitle() {
        return mPositiveButtonTitle;
    }

    public final Serializable getPositiveButtonValue() {
        return mPositiveButtonValue;
    }

    public final String getNegativeButtonTitle() {
        return mNegativeButtonTitle;
    }

    public final Serializable getNegativeButtonValue() {
        return mNegativeButtonValue;
    }

    public final boolean isCancelable() {
        return mCancelable;
    }

    public final boolean isCancelableByBackButton() {
        return mCancelableByBackButton;
    }

    public static class Builder {
        private final DialogType mDialogType;
        private final FragmentManager mFragmentManager;
        private final String mTag;
        private String mTitle;
        private String mMessage;
        private String mPositiveButtonTitle;
        private Serializable mPositiveButtonValue;
        private String mNegativeButtonTitle;
        private Serializable mNegativeButtonValue;
        private boolean mCancelable;
        private boolean mCancelableByBackButton;

        /**
         * These three are required and cannot change afterwards; everything else is optional until
         * create checks it.
         */
        public Builder(DialogType dialogType, FragmentManager fragmentManager, String tag) {
            mDialogType = dialogType;
            mFragmentManager = fragmentManager;
            mTag = tag;
        }

        public Builder withTitle(String title) {
            mTitle = title;
            return this;
        }

        /**
         * The int overloads resolve a string resource through the application instance, so the
         * text is fixed when the Builder call runs.
         */
        public Builder withTitle(int titleId) {
            return withTitle(getString(titleId));
        }

        public Builder withMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder withMessage(int messageId) {
            return withMessage(getString(messageId));
        }

        public Builder withPositiveButton(String positiveButtonTitle) {
            mPositiveButtonTitle = positiveButtonTitle;
            return this;
        }

        public Builder withPositiveButton(int positiveButtonTitleId) {
            return withPositiveButton(getString(positiveButtonTitleId));
        }

        /**
         * This value is sent back with the positive press and must be Serializable to travel in
         * the Bundle and the broadcast.
         */
        public Builder withPositiveButton(String positiveButtonTitle, Serializable positiveButtonValue) {
            mPositiveButtonTitle = positiveButtonTitle;
            mPositiveButtonValue = positiveButtonValue;
            return this;
        }

        public Builder withPositiveButton(int positiveButtonTitleId, Serializable positiveButtonValue) {
            return withPositiveButton(getString(positiveButtonTitleId), positiveButtonValue);
        }

        public Builder withNegativeButton(String negativeButtonTitle) {
            mNegativeButtonTitle = negativeButtonTitle;
            return this;
        }

        public Builder withNegativeButton(int negativeButtonTitleId) {
            return withNegativeButton(getString(negativeButtonTitleId));
        }

        public Builder withNegativeButton(String negativeButtonTitle, Serializable negativeButtonValue) {
            mNegativeButtonTitle = negativeButtonTitle;
            mNegativeButtonValue = negativeButtonValue;
            return this;
        }

        public Builder withNegativeButton(int negativeButtonTitleId, Serializable negativeButtonValue) {
            return withNegativeButton(getString(negativeButtonTitleId), negativeButtonValue);
        }

        public Builder cancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder cancelableByBackButton(boolean cancelableByBackButton) {
            mCancelableByBackButton = cancelableByBackButton;
            return this;
        }

        public UOLAlertDialogHolder create() {
            UOLAlertDialogHolder holder = new UOLAlertDialogHolder(mDialogType, mFragmentManager, mTag);
            // Example: an ALERT without a title fails here, while a PROGRESS with a blank title
            // still copies it and shows no title.
            if (mDialogType == DialogType.ALERT && StringUtils.isBlank(mTitle)) {
                throw new RuntimeException("Título do diálogo não definido.");
            } else {
                holder.mTitle = mTitle;
            }
            // Both types need a message: alert dialogs show it as their text, and progress dialogs
            // show it in their layout.
            if (StringUtils.isBlank(mMessage)) {
                throw new RuntimeException("Mensagem do diálogo não definido.");
            } else {
                holder.mMessage = mMessage;
            }
            // For PROGRESS, any button titles and values given to the Builder are dropped and stay
            // null in the holder.
            if (mDialogType == DialogType.ALERT) {
                // Either button alone is enough; for example, setting only a negative title yields
                // a dialog with a single negative button.
                if (StringUtils.isBlank(mPositiveButtonTitle) && StringUtils.isBlank(mNegativeButtonTitle)) {
                    throw new RuntimeException("Ao menos um dos botões do diálogo deve ser definido.");
                } else {
                    holder.mPositiveButtonTitle = mPositiveButtonTitle;
                    holder.mPositiveButtonValue = mPositiveButtonValue;
                    holder.mNegativeButtonTitle = mNegativeButtonTitle;
                    holder.mNegativeButtonValue = mNegativeButtonValue;
                }
            }
            holder.mCancelable = mCancelable;
            holder.mCancelableByBackButton = mCancelableByBackButton;
            return holder;
        }

        private String getString(int id) {
            return UOLApplication.getInstance().getString(id);
        }
    }
}
