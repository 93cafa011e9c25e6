/*
 * Holds the route as a Vector of MapPoint with indexed access, plus generateRoute, which rebuilds
 * the whole list as a back-and-forth survey pattern. The same Vector object is cleared and
 * refilled rather than replaced, so holders of points see the new route.
 */
package org.RenraRex;

import java.util.Vector;

public final class PointList {

    public Vector points;

    public PointList() {
        points = new Vector();
    }

    public final void addPoint(MapPoint point) {
        points.add(point);
    }

    /**
     * Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside 0 to size-1.
     */
    public final MapPoint getPoint(int index) {
        return (MapPoint) points.elementAt(index);
    }

    public final void setPoint(int index, MapPoint point) {
        // Replaces the element at index and does not insert; the size stays the same.
        points.setElementAt(point, index);
    }

    /**
     * Replaces the list with a survey route over the polygon of the current points (at least 4):
     * lines spacing metres apart, parallel to the polygon's first edge, each lengthened by
     * extension metres at both ends and flown in alternate directions, two points a line. Returns
     * 1 when the route was built, 0 (list unchanged) on bad input.
     */
    public final int generateRoute(int spacing, int extension, int altitude, int speedCode) {
        int count = points.size();
        // A spacing of 0 is rejected because lineV would never advance.
        if (count < 4 || spacing <= 0 || extension < 0)
            return 0;

        // Local metres around the first point, then turned so that the first edge runs along u.
        double metresPerDegree = 6378137.0D * Math.PI / 180.0D;
        MapPoint origin = getPoint(0);
        double cosLat = Math.cos(origin.latitude * Math.PI / 180.0D);
        double[] u = new double[count];
        double[] v = new double[count];
        double[] x = new double[count];
        double[] y = new double[count];
        for (int i = 0; i < count; i++) {
            MapPoint p = getPoint(i);
            x[i] = (p.longitude - origin.longitude) * metresPerDegree * cosLat;
            y[i] = (p.latitude - origin.latitude) * metresPerDegree;
        }
        // Since point 0 maps to x=0, y=0, point 1's offset is the first edge. If the two coincide,
        // atan2(0,0) is 0 and the lines run east-west.
        double angle = Math.atan2(y[1], x[1]);
        double cosA = Math.cos(angle);
        double sinA = Math.sin(angle);
        double vMin = 0;
        double vMax = 0;
        for (int i = 0; i < count; i++) {
            // Rotates by minus the angle, so u runs along the first edge and v across it; for an
            // edge pointing north, u = y and v = -x.
            u[i] = x[i] * cosA + y[i] * sinA;
            v[i] = -x[i] * sinA + y[i] * cosA;
            if (i == 0 || v[i] < vMin)
                vMin = v[i];
            if (i == 0 || v[i] > vMax)
                vMax = v[i];
        }

        Vector route = new Vector();
        int line = 0;
        // The first line sits half a spacing above the lowest v, then one per spacing while below
        // vMax; v from 0 to 100 with spacing 30 gives lines at 15, 45 and 75.
        for (double lineV = vMin + spacing / 2.0D; lineV < vMax; lineV += spacing) {
            // The outermost crossings of this line with the polygon's edges.
            double uMin = 0;
            double uMax = 0;
            int crossings = 0;
            for (int i = 0; i < count; i++) {
                int j = (i + 1) % count;
                // The half-open test counts each vertex for only one of its two edges and skips
                // edges parallel to the line, so the division below never sees v[j] equal to v[i].
                if ((v[i] <= lineV && lineV < v[j]) || (v[j] <= lineV && lineV < v[i])) {
                    double cross = u[i] + (lineV - v[i]) * (u[j] - u[i]) / (v[j] - v[i]);
                    if (crossings == 0 || cross < uMin)
                        uMin = cross;
                    if (crossings == 0 || cross > uMax)
                        uMax = cross;
                    crossings++;
                }
            }
            // A line with fewer than two crossings is skipped without advancing line, so the next
            // kept line still runs opposite to the last kept one.
            if (crossings < 2)
                continue;
            // Only the outermost crossings are used, so gaps inside a concave polygon are flown
            // over.
            uMin -= extension;
            uMax += extension;
            // Even lines run from low u to high and odd lines back, joining consecutive lines end
            // to end.
            double[] ends = (line % 2 == 0) ? new double[] { uMin, uMax } : new double[] { uMax, uMin };
            for (int k = 0; k < 2; k++) {
                // Rotates back by the angle to local east/north metres, then converts to degrees
                // with the same factors used above.
                double px = ends[k] * cosA - lineV * sinA;
                double py = ends[k] * sinA + lineV * cosA;
                MapPoint p = new MapPoint();
                p.latitude = (float) (origin.latitude + py / metresPerDegree);
                p.longitude = (float) (origin.longitude + px / (metresPerDegree * cosLat));
                p.altitude = altitude;
                p.speed = speedCode;
                p.holdTime = 0;
                route.add(p);
            }
            line++;
        }
        // No line fits, e.g. a v range of 100 with spacing 250 puts the first line at 125, so
        // nothing changes.
        if (route.size() == 0)
            return 0;

        ((MapPoint) route.elementAt(0)).holdTime = 0xFFFF;
        // The list is changed only here, after the route is known to be non-empty.
        points.clear();
        points.addAll(route);
        return 1;
    }
}
