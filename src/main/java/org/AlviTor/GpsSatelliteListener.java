package org.AlviTor;

import android.location.GpsSatellite;
import android.location.GpsStatus;

import java.util.Iterator;

/**
 * Keeps activity.state.satelliteCount up to date from GPS status events.
 */
final class GpsSatelliteListener implements GpsStatus.Listener {

    final YSwifi activity;

    GpsSatelliteListener(YSwifi m) {
        activity = m;
    }

    public final void onGpsStatusChanged(int arg0) {
        // With null, a new GpsStatus is returned on every call.
        GpsStatus mStatus = activity.locationManager.getGpsStatus(null);
        int satellites = 0;
        int maxSatellites = 0;

        switch (arg0) {
            case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                Iterator<GpsSatellite> it = mStatus.getSatellites().iterator();
                maxSatellites = mStatus.getMaxSatellites();
                // Counts the listed satellites, capped at getMaxSatellites(). Other event types
                // leave the count unchanged.
                while (it.hasNext() && satellites < maxSatellites) {
                    satellites++;
                    it.next();
                }
                activity.state.satelliteCount = satellites;
                break;
        }
    }
}
