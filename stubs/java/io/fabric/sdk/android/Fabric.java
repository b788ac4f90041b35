// Stand-in for Fabric's io.fabric.sdk.android.Fabric (not served by any registry here): starts the
// given kits once; later calls keep the first set.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Fabric {

    private static Fabric sInstance;

    private final List<Kit> mKits;

    private Fabric(final List<Kit> kits) {
        mKits = kits;
    }

    /**
     * Ignores the context and only keeps the kits, without starting them as Fabric's with does.
     */
    public static synchronized Fabric with(final Context context, final Kit... kits) {
        if (sInstance == null) {
            sInstance = new Fabric(new ArrayList<>(Arrays.asList(kits)));
        }
        return sInstance;
    }

    /**
     * The started kit of the given class, or null when Fabric.with did not start one.
     */
    public static synchronized <T extends Kit> T getKit(final Class<T> kitClass) {
        if (sInstance != null) {
            for (Kit kit : sInstance.mKits) {
                if (kitClass.isInstance(kit)) {
                    return kitClass.cast(kit);
                }
            }
        }
        return null;
    }
}
