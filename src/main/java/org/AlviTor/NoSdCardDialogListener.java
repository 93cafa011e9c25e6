package org.AlviTor;

import android.content.DialogInterface;

/**
 * OK button of the "no SD card" dialog. It does nothing frameTag; the button only closes the dialog.
 */
final class NoSdCardDialogListener implements DialogInterface.OnClickListener {

    final DownMapOkListener owner;

    NoSdCardDialogListener(DownMapOkListener downMapOkListener) {
        owner = downMapOkListener;
    }

    public final void onClick(DialogInterface dialog, int which) {

    }

}
