package com.galnovio.wonderfie.stats;

/**
 * Told by LocationHelper when the network location provider is switched off.
 */
public interface LocationCallback {
    void onLocationDisabled();
}
