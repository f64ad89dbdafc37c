// Stand-in for Fabric (cannot run here): a kit that Fabric.with is given.
package io.fabric.sdk.android;

public abstract class Kit {
}
