/*
 * Worker thread that re-shows the panel's shared longToast each second and cancels it at the end.
 * Start it with start(), not run(), so the sleeps stay off the caller's thread.
 */
package org.AlviTor;

/**
 * Shows longToast five times, one second apart, then cancels it.
 */
final class ToastRepeatThread extends Thread {

    final MapPanel controller;

    ToastRepeatThread(MapPanel panel) {
        super();
        controller = panel;
    }

    public final void run() {
        int x = 0;

        while (x < 5) {
            try {
                // The first show comes only after the first one-second sleep, not at once.
                Thread.sleep(1000);
                controller.longToast.show();

                x++;
            } catch (Exception e) {
                // An interrupt during sleep ends the loop early; the toast is still cancelled
                // below.
                break;
            }
        }

        controller.longToast.cancel();
    }

}
