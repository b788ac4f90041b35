/*
 * Lazy singleton holding four device strings that initializeDeviceInfo sets and the getters read
 * back. Nothing here computes the values, so each getter returns null until that call.
 */
package br.com.obnelia.tools.base.util;

/**
 * Informações do aparelho e do aplicativo enviadas nas chamadas aos serviços (plataforma, versão,
 * densidade da tela e versão do sistema).
 */
public final class UtilsDevice {

    private static UtilsDevice sInstance;

    private String mDisplayDensity;
    private String mAppVersion;
    private String mAppPlatform;
    private String mOSVersion;

    private UtilsDevice() {
    }

    /**
     * synchronized so two first callers cannot create two instances.
     */
    public static synchronized UtilsDevice getInstance() {
        if (sInstance == null) {
            sInstance = new UtilsDevice();
        }
        return sInstance;
    }

    /**
     * Guarda as informações do aparelho.
     * @param displayDensity Densidade da tela.
     * @param appVersion Versão do aplicativo.
     * @param appPlatform Plataforma ("android" ou "android-tab").
     * @param osVersion Versão do sistema operacional.
     */
    public void initializeDeviceInfo(final String displayDensity, final String appVersion, final String appPlatform, final String osVersion) {
        // Each call overwrites all four values, null included.
        mDisplayDensity = displayDensity;
        mAppVersion = appVersion;
        mAppPlatform = appPlatform;
        mOSVersion = osVersion;
    }

    public String getDisplayDensity() {
        return mDisplayDensity;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public String getAppPlatform() {
        return mAppPlatform;
    }

    public String getOSVersion() {
        return mOSVersion;
    }
}
