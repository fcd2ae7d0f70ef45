// Stand-in for the Fabric kit type used by Application: a marker for Fabric.with.
package io.fabric.sdk.android;

/**
 * A service started by Fabric.with.
 */
public interface Kit {
}
