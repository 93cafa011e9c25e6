/*
 * Handles the confirm button of a map-download dialog. It marks the panel busy, derives the
 * highest zoom to fetch, then checks that the SD card is mounted and has room for
 * mapSettings.requiredSize(). If a check fails, it shows an error dialog whose OK button does
 * nothing more, and returns. Otherwise it opens a 0–100 horizontal progress dialog held in
 * panel.progressDialog and runs a TileDownloader on a new thread. DownloadCancelListener is wired
 * to that dialog's cancel button.
 */
package org.AlviTor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.Spinner;

import org.RenraRex.SdCardStats;
import org.RenraRex.TileDownloader;

final class DownMapOkListener implements DialogInterface.OnClickListener {
    final MapPanel panel;
    private final Spinner zoomSpinner;

    DownMapOkListener(MapPanel mapPanel, Spinner spinner) {
        panel = mapPanel;
        zoomSpinner = spinner;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // Busy is raised before any check, so it is already set while the error or progress
        // dialogs are showing.
        panel.busy = 1;

        // The spinner position is added to the current zoom, e.g. zoom 12 with position 3 gives
        // mapSettings.maxZoom 15.
        panel.mapSettings.maxZoom = panel.mapSettings.zoom + zoomSpinner.getSelectedItemPosition();

        // 检查是否安装 SD 卡
        if (!SdCardStats.isMounted()) {
            // Both failure branches return here, before any progress dialog or download thread is
            // created.
            AlertDialog errorDialog = new AlertDialog.Builder(panel.activity)
                    .setTitle(panel.activity.getString(R.string.dlghint_NoSdCard))
                    .setPositiveButton(panel.activity.getString(R.string.dlghint_ok), new NoSdCardDialogListener(this)).create();
            errorDialog.show();
            return;
        }

        // 检查 SD 卡空间
        long sdSpace = 0;
        // mapSettings.hasSdCard chooses which SD card figure is compared with requiredSize().
        if (panel.mapSettings.hasSdCard) {
            sdSpace = SdCardStats.freeBytes();
        } else {
            sdSpace = SdCardStats.availableBytes();
        }
        if (sdSpace < panel.mapSettings.requiredSize()) {
            AlertDialog errorDialog = new AlertDialog.Builder(panel.activity)
                    .setTitle(panel.activity.getString(R.string.dlghint_SdCardNoAvailableSize))
                    .setPositiveButton(panel.activity.getString(R.string.dlghint_ok), new SdSizeDialogListener(this)).create();
            errorDialog.show();
            return;
        }

        // The dialog is kept on the panel rather than in a local; DownloadCancelListener sets this
        // field back to null on cancel.
        panel.progressDialog = new ProgressDialog(panel.activity);
        panel.progressDialog.setButton(panel.activity.getString(R.string.dlghint_cancel), new DownloadCancelListener(this));
        panel.progressDialog.setMax(100);
        panel.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // 更改 实际提示框的内容
        panel.progressDialog.setMessage(panel.activity.getString(R.string.dlghint_downloadding));
        panel.progressDialog.setProgress(0);
        panel.progressDialog.setIndeterminate(false);
        panel.progressDialog.setCancelable(true);
        panel.progressDialog.show();

        // The downloader gets the same mapSettings object, so maxZoom must already hold the value
        // written above when this line runs.
        TileDownloader downloader = new TileDownloader(panel.session.getMainHandler(), panel.mapSettings);

        // The download runs off the UI thread, so onClick returns at once and the progress dialog
        // stays on screen while tiles are fetched.
        Thread downloadThread = new Thread(downloader);
        downloadThread.start();
    }
}
