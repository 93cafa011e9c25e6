/*
 * GPS status callback that, on each satellite-status event, counts the satellites the location
 * manager reports and stores the count in activity.state.satelliteCount; every other event type is
 * ignored.
 */
package org.AlviTor;

import android.location.GpsSatellite;
import android.location.GpsStatus;

import java.util.Iterator;

final class GpsSatelliteListener implements GpsStatus.Listener {

    final YSwifi activity;

    GpsSatelliteListener(YSwifi yswifi) {
        activity = yswifi;
    }

    public final void onGpsStatusChanged(int event) {
        GpsStatus status = activity.locationManager.getGpsStatus(null);
        int satellites = 0;
        int maxSatellites = 0;

        switch (event) {
            case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                Iterator<GpsSatellite> it = status.getSatellites().iterator();
                maxSatellites = status.getMaxSatellites();
                // Counting stops at getMaxSatellites(), so the stored count never exceeds that
                // value.
                while (it.hasNext() && satellites < maxSatellites) {
                    satellites++;
                    it.next();
                }
                activity.state.satelliteCount = satellites;
                break;
        }
    }
}
