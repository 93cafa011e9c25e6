/*
 * Walks the tile box of a TileSpec zoom by zoom, then column by column and row by row. It fetches
 * each tile through TileFileWriter and reports progress to the owning EventHandler as messages.
 * The loop total comes from settings.getTileCount, while the bounds for each zoom come from
 * TileMath, so both must describe the same box for the percentage to climb to 99. Cancellation
 * goes through the static cancelRequested flag, which every new instance resets, so one flag
 * governs whichever downloader runs.
 */
package org.RenraRex;

import android.os.Message;

/**
 * Downloads every tile of the settings' box from zoom to index into cacheDir + zoom/x/y.til, and
 * posts what=2000 with the progress 0..99 in arg1 as it goes and 100 once when all are done. A
 * cancel stops it before the next tile, and then 100 is not posted.
 */
public final class TileDownloader implements Runnable {

    /**
     * Read by run before each tile, so a cancel set while a tile is downloading takes effect only
     * after that tile finishes.
     */
    public static boolean cancelRequested = false;
    EventHandler owner;
    TileSpec settings;

    public TileDownloader(EventHandler owner, TileSpec spec) {
        this.owner = owner;
        settings = spec;
        // Clearing it here means a cancel left over from an earlier download does not stop this
        // one.
        cancelRequested = false;
    }

    private void post(int progress) {
        Message msg = Message.obtain();
        msg.what = 2000;
        msg.arg1 = progress;
        owner.sendMessage(msg);
    }

    public final void run() {
        int total = settings.getTileCount();
        int done = 0;
        // Starts at -1 so that the first percentage computed, even 0, differs from it and gets
        // posted.
        int shown = -1;
        for (int zoom = settings.zoom; zoom <= settings.maxZoom; zoom++) {
            int x1 = TileMath.tileX(settings.topLeft.longitude, zoom);
            int x2 = TileMath.tileX(settings.bottomRight.longitude, zoom);
            int y1 = TileMath.tileY(settings.topLeft.latitude, zoom);
            int y2 = TileMath.tileY(settings.bottomRight.latitude, zoom);
            for (int x = x1; x <= x2; x++) {
                for (int y = y1; y <= y2; y++) {
                    if (cancelRequested)
                        return;
                    String url = String.format(settings.urlPattern, Integer.valueOf(x), Integer.valueOf(y), Integer.valueOf(zoom));
                    String path = String.format(settings.cacheDir + "%d/%d/%d.til",
                            Integer.valueOf(zoom), Integer.valueOf(x), Integer.valueOf(y));
                    try {
                        TileFileWriter.download(url, path);
                    } catch (Exception exception) {
                        // A failed tile is only logged; the download goes on with the next one.
                        exception.printStackTrace();
                    }
                    done++;
                    // Integer percentage of tiles processed, failed ones included; e.g. 3 of 250
                    // tiles gives 300 / 250 = 1. A value equal to shown is skipped, so each
                    // percent is posted at most once, and 100 is held back for the final post.
                    int progress = done * 100 / total;
                    if (progress < 100 && progress != shown) {
                        shown = progress;
                        post(progress);
                    }
                }
            }
        }
        post(100);
    }
}
