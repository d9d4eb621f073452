/*
 * Connects LocationHelper's location request to WFApp. The listener keeps the helper only to reach
 * its locationManager, stores a fix through WFApp.setLocation, and ignores provider status, enable
 * and disable events.
 */
package com.galnovio.wonderfie.stats;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.log.Logger;

/**
 * Takes the first location fix, hands it to the app and stops the updates.
 */
final class LocationUpdateListener implements LocationListener {
    final LocationHelper helper;

    LocationUpdateListener(LocationHelper helper, byte unused) {
        this.helper = helper;
    }

    @Override
    public final void onLocationChanged(Location location) {
        Logger.debug(getClass(), "location:" + location);
        WFApp.getInstance().setLocation(location);
        // Unregistering here means later fixes from the same request no longer reach this
        // listener, so they cannot replace the stored location.
        helper.locationManager.removeUpdates(this);
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public final void onProviderEnabled(String provider) {
    }

    @Override
    public final void onProviderDisabled(String provider) {
    }
}
