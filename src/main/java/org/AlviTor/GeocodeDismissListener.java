/*
 * Cancel button of the geocode result list: dismisses the dialog and sets the panel's busy flag
 * back to 0.
 */
package org.AlviTor;

import android.content.DialogInterface;

final class GeocodeDismissListener implements DialogInterface.OnClickListener {

    final MapPanel controller;

    GeocodeDismissListener(MapPanel panel) {
        controller = panel;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        controller.busy = 0; // 釋放忙碌標誌
    }

}
