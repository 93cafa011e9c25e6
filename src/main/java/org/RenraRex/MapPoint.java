/*
 * Plain mutable record of one route point, created and filled by PointList.generateRoute and read
 * by the map listener. The constructor gives altitude 9999 and zero to every other field.
 */
package org.RenraRex;

/**
 * One waypoint of the route. altitude 9999 and holdTime 65535 mean "use the default"; speed is
 * the speed code (m/s x 25, e.g. 90 = 3.6 m/s).
 */
public final class MapPoint {

    public float latitude;
    public float longitude;
    public int altitude;
    public int speed;
    public int pointType;
    public int holdTime;
    public int sendState;
    public int displayState;
    public int retryCount;

    public MapPoint() {
        latitude = 0.0F;
        longitude = 0.0F;
        altitude = 9999;
        speed = 0;
        pointType = 0;
        holdTime = 0;
        sendState = 0;
        displayState = 0;
        retryCount = 0;
    }
}
