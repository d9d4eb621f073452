// Stand-in for AndroidSlidingUpPanel's SlidingUpPanelLayout.PanelState (shipped obfuscated as
// com.sothree.slidinguppanel.e).
package com.sothree.slidinguppanel;

public enum e {
    EXPANDED,
    COLLAPSED,
    ANCHORED
}
