package org.AlviTor;

import android.content.DialogInterface;

/**
 * Releases activity.state.busy, the busy flag of the shared MapPanel.
 */
final class MainDialogResetListener implements DialogInterface.OnClickListener {

    final YSwifi activity;

    MainDialogResetListener(YSwifi yswifi) {
        activity = yswifi;
    }

    public final void onClick(DialogInterface dialog, int which) {
        activity.state.busy = 0; // 釋放忙碌標誌
    }

}
