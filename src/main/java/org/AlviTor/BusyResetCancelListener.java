package org.AlviTor;

import android.content.DialogInterface;

/**
 * Cancel button that only releases MapPanel's busy flag.
 */
final class BusyResetCancelListener implements DialogInterface.OnClickListener {

    final MapPanel controller;

    BusyResetCancelListener(MapPanel panel) {
        controller = panel;
    }

    public final void onClick(DialogInterface dialog, int which) {
        controller.busy = 0; // 釋放忙碌標誌
    }

}
