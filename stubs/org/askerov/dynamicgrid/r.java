// Stand-in for DynamicGrid's OnDropListener (shipped obfuscated as org.askerov.dynamicgrid.r).
package org.askerov.dynamicgrid;

public interface r {

    /** A dragged item was dropped; the adapter already holds the new order. */
    default void a() {
    }
}
