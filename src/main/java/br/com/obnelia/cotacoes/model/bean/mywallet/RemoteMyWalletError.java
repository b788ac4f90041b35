/*
 * Maps the wallet service's error code strings to named errors. fromString searches the constants
 * in order and returns null when no code matches.
 */
package br.com.obnelia.cotacoes.model.bean.mywallet;

public enum RemoteMyWalletError {

    MY_WALLET_IS_OUTDATED("0001"),
    NUMBER_OF_NOTIFICATIONS_EXCEEDED("0002"),
    NUMBER_OF_STOCKS_EXCEEDED("0003"),
    NUMBER_OF_GROUPS_EXCEEDED("0004"),
    VALIDATION_ERROR("0005");

    private final String mErrorCode;

    RemoteMyWalletError(final String errorCode) {
        mErrorCode = errorCode;
    }

    public static RemoteMyWalletError fromString(final String code) {
        RemoteMyWalletError retValue = null;
        // The loop stops at the first match. A null code yields null because equals on the
        // constant's string returns false.
        for (int i = 0; i < values().length && retValue == null; i++) {
            if (values()[i].mErrorCode.equals(code)) {
                retValue = values()[i];
            }
        }
        return retValue;
    }

}
