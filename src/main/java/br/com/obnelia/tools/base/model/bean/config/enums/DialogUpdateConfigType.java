/*
 * Pairs each dialog kind with a fixed int read back by getValue; DIALOG_CONFIG_SEM_UPDATE takes
 * -1, apart from the codes 1 to 4.
 */
package br.com.obnelia.tools.base.model.bean.config.enums;

public enum DialogUpdateConfigType {

    DIALOG_ID_CONFIG_UPDATE_OPTIONAL(1),
    DIALOG_ID_CONFIG_UPDATE_FORCED(2),
    DIALOG_ID_CONFIG_BLOCKED(3),
    DIALOG_ID_CONFIG_WARNING(4),
    DIALOG_CONFIG_SEM_UPDATE(-1);

    private final int mDialogType;

    DialogUpdateConfigType(int dialogType) {
        this.mDialogType = dialogType;
    }

    public final int getValue() {
        return mDialogType;
    }
}
