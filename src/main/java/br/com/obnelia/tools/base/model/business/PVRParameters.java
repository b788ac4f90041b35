/*
 * Pairs each constant with a fixed short key string, for example "app" for
 * ParameterApplicationKey, returned by getValue.
 */
package br.com.obnelia.tools.base.model.business;

public enum PVRParameters {

    ParameterPlatformKey("p"),
    ParameterVersionKey("v"),
    ParameterResolutionKey("r"),
    ParameterApplicationKey("app"),
    ParameterSoKey("so");

    private final String mValue;

    private PVRParameters(String value) {
        mValue = value;
    }

    public final String getValue() {
        return mValue;
    }

}
