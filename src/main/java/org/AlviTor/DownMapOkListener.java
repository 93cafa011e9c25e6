package org.AlviTor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.Spinner;

import org.RenraRex.SdCardStats;
import org.RenraRex.TileDownloader;

/**
 * OK handler of the map download dialog. It checks the SD card state and free space, then starts
 * TileDownloader on its own thread.
 */
final class DownMapOkListener implements DialogInterface.OnClickListener {
    final MapPanel controller;
    private final Spinner zoomSpinner;

    DownMapOkListener(MapPanel mapPanel, Spinner spinner) {
        controller = mapPanel;
        zoomSpinner = spinner;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // The busy flag is raised before the checks. The two SD card error dialogs' buttons leave
        // it as it is; DownloadCancelListener clears it.
        controller.busy = 1;

        // The spinner position is added to the current zoom, e.g. zoom 12 with position 3 gives
        // mapSettings.index 15.
        controller.mapSettings.index = controller.mapSettings.zoom + zoomSpinner.getSelectedItemPosition();

        // 检查是否安装 SD 卡
        if (!SdCardStats.isMounted()) {
            AlertDialog errorDialog = new AlertDialog.Builder(controller.activity)
                    .setTitle(controller.activity.getString(R.string.dlghint_NoSdCard))
                    .setPositiveButton(controller.activity.getString(R.string.dlghint_ok), new NoSdCardDialogListener(this)).create();
            errorDialog.show();
            return;
        }

        // 检查 SD 卡空间
        long sdSpace = 0;
        // mapSettings.enabled chooses which SD card figure is compared with requiredSize().
        if (controller.mapSettings.enabled) {
            sdSpace = SdCardStats.freeBytes();
        } else {
            sdSpace = SdCardStats.availableBytes();
        }
        if (sdSpace < controller.mapSettings.requiredSize()) {
            AlertDialog errorDialog = new AlertDialog.Builder(controller.activity)
                    .setTitle(controller.activity.getString(R.string.dlghint_SdCardNoAvailableSize))
                    .setPositiveButton(controller.activity.getString(R.string.dlghint_ok), new SdSizeDialogListener(this)).create();
            errorDialog.show();
            return;
        }

        controller.progressDialog = new ProgressDialog(controller.activity);
        controller.progressDialog.setButton(controller.activity.getString(R.string.dlghint_cancel), new DownloadCancelListener(this));
        // Progress is shown on a 0 to 100 scale.
        controller.progressDialog.setMax(100);
        controller.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // 更改 实际提示框的内容
        controller.progressDialog.setMessage(controller.activity.getString(R.string.dlghint_downloadding));
        controller.progressDialog.setProgress(0);
        controller.progressDialog.setIndeterminate(false);
        controller.progressDialog.setCancelable(true);
        controller.progressDialog.show();

        TileDownloader downloader = new TileDownloader(controller.session.getMainHandler(), controller.mapSettings);

        // The download runs off the UI thread so the progress dialog stays responsive.
        Thread downloadThread = new Thread(downloader);
        downloadThread.start();
    }
}
