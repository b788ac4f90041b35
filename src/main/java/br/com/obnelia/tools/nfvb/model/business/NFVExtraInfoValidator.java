/*
 * Callback deciding whether an extra info string is acceptable, given whether it is required.
 */
package br.com.obnelia.tools.nfvb.model.business;

public interface NFVExtraInfoValidator {

    public boolean isValid(String extraInfo, boolean required);

}
