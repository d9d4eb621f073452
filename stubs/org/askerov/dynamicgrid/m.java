// Stand-in for DynamicGrid's item-remove listener (shipped obfuscated as org.askerov.dynamicgrid.m).
package org.askerov.dynamicgrid;

public interface m {

    /** The user dragged the item at this position out of the grid to remove it. */
    void a(int position);
}
