package org.AlviTor;

import android.content.DialogInterface;

/**
 * Releases activity.state.busy, a different flag from MapPanel.busy.
 */
final class MainDialogResetListener implements DialogInterface.OnClickListener {

    final YSwifi activity;

    MainDialogResetListener(YSwifi m) {
        activity = m;
    }

    public final void onClick(DialogInterface dialog, int which) {
        activity.state.busy = 0; // 釋放忙碌標誌
    }

}
