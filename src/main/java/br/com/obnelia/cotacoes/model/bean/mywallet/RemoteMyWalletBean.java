/*
 * Gson-mapped wallet response carrying an id, a list of stock groups and optional error flag,
 * error code and messages. After parsing, isValid runs the base checks and requires either an id
 * or an error message. It then rejects duplicate group names and duplicate stock names across the
 * whole wallet. Only after all of that passes does it turn the raw error code string into a
 * RemoteMyWalletError, so getErrorCode returns null until a successful isValid call.
 */
package br.com.obnelia.cotacoes.model.bean.mywallet;

import br.com.obnelia.tools.parser.gson.OptionalField;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class RemoteMyWalletBean extends UOLBaseBean {

    public static final String ID_KEY = "id";
    public static final String ERROR_KEY = "error";
    public static final String ERROR_MESSAGE_KEY = "message";
    public static final String USER_NOT_FOUND_ERROR_MESSAGE = "User not found!";

    public static final String GROUPS_KEY = "groups";

    @SerializedName(ID_KEY)
    @Expose
    private OptionalField<String> mId;

    @UOLValidation(canBeEmpty = true)
    @SerializedName(GROUPS_KEY)
    @Expose
    private List<RemoteMyWalletGroupBean> mGroups;

    @SerializedName("error")
    @Expose
    private OptionalField<Boolean> mError;

    @SerializedName("errorCode")
    @Expose
    private OptionalField<String> mErrorCodeStr;
    /**
     * Not mapped by Gson; filled from mErrorCodeStr by convertFields, and left null when that
     * string is blank or matches no known code.
     */
    private RemoteMyWalletError mErrorCode;

    @SerializedName("message")
    @Expose
    private OptionalField<String> mErrorMessage;

    @SerializedName("response")
    @Expose
    private OptionalField<String> mResponseMessage;

    public String getId() {
        return mId.getValue();
    }

    public List<RemoteMyWalletGroupBean> getGroups() {
        return mGroups;
    }

    public Boolean getError() {
        return mError.getValue();
    }

    public RemoteMyWalletError getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage.getValue();
    }

    public String getResponseMessage() {
        return mResponseMessage.getValue();
    }

    @SuppressWarnings("Duplicates")
    @Override
    public boolean isValid() {
        boolean valid = super.isValid();
        // A response is usable if it names a wallet or carries an error message; when both are
        // missing, validation fails.
        valid &= mId.getValue() != null || mErrorMessage.getValue() != null;
        if (valid) {
            // -- Não permite grupos nem ações repetidos.
            Set<String> stocksAlreadyAdded = new HashSet<String>();
            Set<String> groupsAlreadyAdded = new HashSet<String>();

            // Group names must be unique within the wallet, and stock names must be unique across
            // all groups, not just inside one: two groups that both hold the same stock name fail
            // validation.
            for (final RemoteMyWalletGroupBean remoteGroup : getGroups()) {
                String groupName = remoteGroup.getName();
                // An empty group name is treated as the default group name. Two unnamed groups, or
                // an unnamed group plus one explicitly given that name, therefore count as
                // duplicates.
                if (StringUtils.isEmpty(groupName)) {
                     groupName = "Outras";
                }
                if (groupsAlreadyAdded.contains(groupName)) {
                    valid = false;
                    break;
                }
                groupsAlreadyAdded.add(groupName);
                for (final RemoteMyWalletStockBean remoteStock : remoteGroup.getStocks()) {
                    final String stockName = remoteStock.getName();
                    if (stocksAlreadyAdded.contains(stockName)) {
                        valid = false;
                        break;
                    } else {
                        stocksAlreadyAdded.add(stockName);
                    }
                }
                // The inner break only leaves the stock loop, so this check is needed to stop the
                // group loop as well.
                if (!valid) {
                    break;
                }
            }
        }
        if (valid) {
            convertFields();
        }
        return valid;
    }

    private void convertFields() {
        if (mErrorCodeStr != null && StringUtils.isNotBlank(mErrorCodeStr.getValue())) {
            mErrorCode = RemoteMyWalletError.fromString(mErrorCodeStr.getValue());
        }
    }

    public void setGroups(final List<RemoteMyWalletGroupBean> groups) {
        mGroups = groups;
    }

    public void setId(final String id) {
        // Replaces any parsed id with a new OptionalField wrapping the given value.
        mId = new OptionalField<String>(id);
    }

}
