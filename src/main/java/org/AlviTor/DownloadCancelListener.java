/*
 * Cancel button of the download progress dialog: closes the dialog, clears the panel's busy flag,
 * raises TileDownloader's static cancel flag and drops the panel's dialog reference.
 */
package org.AlviTor;

import android.content.DialogInterface;

import org.RenraRex.TileDownloader;

final class DownloadCancelListener implements DialogInterface.OnClickListener {
    final DownMapOkListener owner;

    DownloadCancelListener(DownMapOkListener downMapOkListener) {
        owner = downMapOkListener;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        owner.panel.busy = 0;
        TileDownloader.cancelRequested = true;
        owner.panel.progressDialog = null;
    }
}
