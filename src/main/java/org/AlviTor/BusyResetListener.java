/*
 * Dialog button handler that sets the map panel's busy field to 0 whenever its button is clicked.
 */
package org.AlviTor;

import android.content.DialogInterface;

final class BusyResetListener implements DialogInterface.OnClickListener {

    final MapPanel controller;

    BusyResetListener(MapPanel panel) {
        controller = panel;
    }

    public final void onClick(DialogInterface dialog, int which) {
        controller.busy = 0; // 釋放忙碌標誌
    }

}
