/*
 * Describes a tile area between two corners and a zoom range, and estimates its size at 22 KiB a
 * tile from TileMath.countTiles.
 */
package org.RenraRex;

public final class TileSpec {

    public GeoPoint topLeft = new GeoPoint();
    public GeoPoint bottomRight = new GeoPoint();
    public int zoom = 0;
    public int maxZoom = 0;
    public String cacheDir = new String();
    public String urlPattern = new String();
    public boolean hasSdCard = false;

    public final int getTileCount() {
        return TileMath.countTiles(zoom, maxZoom, topLeft, bottomRight);
    }

    /**
     * For example, 512 tiles give 512 * 22 / 1024 = 11.0.
     */
    public final double getSizeMb() {
        return TileMath.countTiles(zoom, maxZoom, topLeft, bottomRight) * 22.0D / 1024D;
    }

    /**
     * The bytes the tiles need, at 22 KiB a tile as getSizeMb assumes.
     */
    public final long requiredSize() {
        return TileMath.countTiles(zoom, maxZoom, topLeft, bottomRight) * 22L * 1024L;
    }
}
