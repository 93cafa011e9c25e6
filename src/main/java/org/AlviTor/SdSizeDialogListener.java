/*
 * OK button of the low-SD-space error dialog; onClick does nothing, so the button only closes the
 * dialog.
 */
package org.AlviTor;

import android.content.DialogInterface;

final class SdSizeDialogListener implements DialogInterface.OnClickListener {
    final DownMapOkListener owner;

    SdSizeDialogListener(DownMapOkListener downMapOkListener) {
        owner = downMapOkListener;
    }

    public final void onClick(DialogInterface dialog, int which) {

    }
}
