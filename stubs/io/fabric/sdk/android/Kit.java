package io.fabric.sdk.android;

/** Stand-in for the Fabric kit base class (not served here). */
public abstract class Kit {
}
