/*
 * Holds the x, y and zoom values of one map tile as plain public fields.
 */
package org.RenraRex;

public final class MapTile {

    public int x;
    public int y;
    public int zoom;

    public MapTile(int x, int y, int zoom) {
        this.x = x;
        this.y = y;
        this.zoom = zoom;
    }
}
