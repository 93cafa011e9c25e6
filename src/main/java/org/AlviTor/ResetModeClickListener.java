package org.AlviTor;

import android.content.DialogInterface;

final class ResetModeClickListener implements DialogInterface.OnClickListener {
    final MapPanel activity;
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.dialogActive = 0;
        // Both flags are cleared so no mode action is left pending.
        activity.pendingAction = 0;
    }
    ResetModeClickListener(MapPanel activity) {
        this.activity = activity;
    }
}
