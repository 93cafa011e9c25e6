/*
 * Mutable longitude and latitude pair that starts at 0,0; toString puts longitude first, as
 * lng(1.5),lat(2.0).
 */
package org.RenraRex;

public final class GeoPoint {

    double longitude;
    double latitude;

    public GeoPoint() {
        longitude = 0.0D;
        latitude = 0.0D;
    }

    public final void setLongitude(double d) {
        longitude = d;
    }

    public final void setLatitude(double d) {
        latitude = d;
    }

    public final String toString() {
        return "lng(" + longitude + "),lat(" + latitude + ")";
    }
}
