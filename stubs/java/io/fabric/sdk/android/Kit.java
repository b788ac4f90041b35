// Stand-in for Fabric's io.fabric.sdk.android.Kit (not served by any registry here): one SDK that
// Fabric.with starts.
package io.fabric.sdk.android;

/**
 * Empty here, unlike Fabric's Kit, which declares abstract identifier and version methods.
 */
public abstract class Kit {
}
