/*
 * Polls a shared queue of MapTile entries and fetches each one into the tile cache with
 * TileFileWriter, using the URL pattern and cache folder of the TileSpec given at construction.
 * Tiles are appended to pending from outside this class. This runnable removes them from the
 * front, so tiles are fetched in the order they were queued.
 */
package org.RenraRex;

import java.util.Vector;

/**
 * Every instance drains the same static queue. The loop has no exit and sleeps 200 ms whenever the
 * queue is empty.
 */
public final class TileQueueDownloader implements Runnable {

    /**
     * Raw Vector holding MapTile entries; each of its methods is synchronized on its own.
     */
    public static Vector pending = new Vector();
    TileSpec settings;

    public TileQueueDownloader(TileSpec spec) {
        settings = spec;
    }

    public final void run() {
        do {
            if (pending.isEmpty())
                try {
                    // The sleep keeps the idle loop from spinning while nothing is queued.
                    Thread.sleep(200L);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            else {
                // Removing index 0 takes the oldest entry first.
                MapTile tile = (MapTile) pending.remove(0);
                // urlPattern receives x, y and zoom in that order. The cache path is cacheDir +
                // zoom/x/y.til, so cacheDir must end with a separator.
                String url = String.format(settings.urlPattern, Integer.valueOf(tile.x), Integer.valueOf(tile.y), Integer.valueOf(tile.zoom));
                String path = String.format(settings.cacheDir + "%d/%d/%d.til",
                        Integer.valueOf(tile.zoom), Integer.valueOf(tile.x), Integer.valueOf(tile.y));
                try {
                    // A failed download is only logged, and the tile is not queued again.
                    TileFileWriter.download(url, path);
                } catch (Exception downloadError) {
                    downloadError.printStackTrace();
                }
            }
        } while (true);
    }
}
