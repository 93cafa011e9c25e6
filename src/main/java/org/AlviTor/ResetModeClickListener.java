/*
 * Dialog button handler that clears dialogActive and sets pendingAction to 0, the browse-mode code
 * ModeDialogOkListener handles in case 0.
 */
package org.AlviTor;

import android.content.DialogInterface;

final class ResetModeClickListener implements DialogInterface.OnClickListener {
    final MapPanel panel;
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        panel.dialogActive = 0;
        panel.pendingAction = 0;
    }
    ResetModeClickListener(MapPanel panel) {
        this.panel = panel;
    }
}
