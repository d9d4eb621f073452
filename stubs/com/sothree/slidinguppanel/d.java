// Stand-in for AndroidSlidingUpPanel's PanelSlideListener (shipped obfuscated as
// com.sothree.slidinguppanel.d).
package com.sothree.slidinguppanel;

public interface d {

    /** The panel came to rest collapsed. */
    void m();

    /** The panel came to rest open (expanded or at the anchor point). */
    void n();
}
