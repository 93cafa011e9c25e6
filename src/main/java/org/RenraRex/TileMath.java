/*
 * Converts longitude and latitude to tile column and row numbers at a zoom level, and counts the
 * tiles that a rectangular box spans across a range of zooms.
 */
package org.RenraRex;

/**
 * XYZ (web mercator) tile numbers: at zoom z the world is 2^z by 2^z tiles, x growing east from
 * longitude -180 and y growing south from latitude 85.0511.
 */
public final class TileMath {

    static int tileX(double longitude, int zoom) {
        // Tiles per side; e.g. zoom 3 gives 8.
        int n = 1 << zoom;
        int x = (int) Math.floor((longitude + 180.0D) / 360.0D * n);
        // Clamped into 0..n-1, so longitude 180, which computes to n, maps to the last column;
        // e.g. longitude 0 at zoom 1 gives floor(0.5 * 2) = 1.
        return Math.max(0, Math.min(n - 1, x));
    }

    static int tileY(double latitude, int zoom) {
        int n = 1 << zoom;
        double rad = latitude * Math.PI / 180.0D;
        // Latitude 0 gives log(0 + 1) = 0 and so y = n/2, the row just south of the equator; the
        // clamp below keeps extreme latitudes inside the grid.
        int y = (int) Math.floor((1.0D - Math.log(Math.tan(rad) + 1.0D / Math.cos(rad)) / Math.PI) / 2.0D * n);
        return Math.max(0, Math.min(n - 1, y));
    }

    /**
     * Tiles covering the box from topLeft to bottomRight, summed over the zooms fromZoom to toZoom
     * (both included); 0 when toZoom is below fromZoom.
     */
    public static int countTiles(int fromZoom, int toZoom, GeoPoint topLeft, GeoPoint bottomRight) {
        int total = 0;
        for (int zoom = fromZoom; zoom <= toZoom; zoom++) {
            // Columns and rows are inclusive counts, so a box inside one tile adds 1 at that zoom.
            int columns = tileX(bottomRight.longitude, zoom) - tileX(topLeft.longitude, zoom) + 1;
            int rows = tileY(bottomRight.latitude, zoom) - tileY(topLeft.latitude, zoom) + 1;
            total += columns * rows;
        }
        return total;
    }
}
