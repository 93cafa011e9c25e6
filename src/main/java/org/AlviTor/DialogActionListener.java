/*
 * Confirms whatever action the panel armed before showing its confirmation dialog. The caller
 * stores an action code in owner.pendingCode, and on OK this listener clears dialogState and
 * branches on that code. Most codes become session commands, some carrying panel values such as
 * the target position or the typed altitude. The point-list codes edit owner.pointList and then
 * mirror the change in the map page through JavaScript.
 */
package org.AlviTor;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.RenraRex.PointList;

final class DialogActionListener implements DialogInterface.OnClickListener {
  final MapPanel owner;

  DialogActionListener(final MapPanel owner) {
    this.owner = owner;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    this.owner.dialogState = 0;
    // A code with no case here has no effect beyond the dialogState reset above.
    switch (this.owner.pendingCode) {
      case 0:
        this.owner.session.sendRestoreDefaults();
        // Waits 500 ms between the restore request and the ack, blocking the thread that handles the click.
        try {
          Thread.sleep(500L);
          this.owner.session.sendConfirm();
          return;
        } catch (final Exception e) {
          return;
        }
      case 81:
        this.owner.session.sendFlyToTarget(this.owner.targetLat, this.owner.targetLng);
        return;
      case 85:
        this.owner.gpsMode = 0;
        this.owner.session.sendQuitPointToPoint();
        return;
      case 52: {
        final PointList pointList = this.owner.pointList;
        final int pointIndex = this.owner.pointIndex;
        // Removes the point at pointIndex, then sets the new first point's holdTime to 65535, the
        // value the newer edit form shows as default text. For example, deleting point 0 of three
        // makes the old point 1 the first point and marks it this way.
        pointList.points.removeElementAt(pointIndex);
        if (pointList.points.size() > 0) {
          pointList.getPoint(0).holdTime = 65535;
        }
        // The page is given the same index, so its marker list stays in step with pointList.
        this.owner.mapView.loadUrl("javascript:delskywaypt(" + String.valueOf(this.owner.pointIndex) + ")");
        return;
      }
      // These codes are sent unchanged as the command itself.
      case 100:
      case 101:
      case 122:
      case 123:
      case 124:
      case -109:
      case -112:
      case -119:
        this.owner.session.sendCommand(this.owner.pendingCode);
        return;
      case 51:
        // Empties the point list first, then clears the route drawn on the page.
        this.owner.pointList.points.clear();
        this.owner.mapView.loadUrl("javascript:clearSkyway()");
        return;
      case 106:
        // The input is multiplied by 10 before sending, e.g. 12 becomes 120; non-numeric text
        // is reported and nothing is sent.
        try {
          this.owner.session.sendAltitude(Integer.parseInt(this.owner.targetAltEdit.getText().toString()) * 10);
        } catch (NumberFormatException e) {
          this.owner.showMessage(this.owner.activity.getString(R.string.dlghint_badnumber));
        }
        return;
      case 87:
        this.owner.session.sendCommand((byte) 87);
        return;
      case 90:
        this.owner.session.sendCommand((byte) 90);
        return;
      case 86:
        this.owner.session.sendCommand((byte) 86);
        return;
      case 102:
        this.owner.session.sendCommand(this.owner.pendingCode);
        return;
      case -55: {
        final Date date = new Date();
        // The file name carries the local time to the second (yyyyMMddHHmmss, 14 digits). It is
        // set before the command goes out.
        this.owner.session.dataFilePath = "/mnt/sdcard/YShj/T" + new SimpleDateFormat("yyyyMMddHHmmss").format(date)
            + ".hj";
        this.owner.session.sendCommand(this.owner.pendingCode);
        return;
      }
      case 88:
        this.owner.session.sendCommand((byte) 88);
        return;
      case 117:
        this.owner.session.sendCommand(this.owner.pendingCode);
        // The toast is kept on the panel, so ToastRepeatThread, which is given the panel, can
        // reach it.
        this.owner.longToast = Toast.makeText(this.owner.activity.getApplicationContext(), this.owner.activity
            .getString(R.string.dlghint_channel1).toString(), Toast.LENGTH_SHORT);
        this.owner.longToast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
        this.owner.longToast.getView().setBackgroundColor(Color.RED);
        this.owner.longToast.show();
        new ToastRepeatThread(this.owner).start();
        return;
      case 91:
        // Marks the track as open and relabels the follow button with the close-track text.
        this.owner.trackOpen = true;
        final String closeTrackString = this.owner.activity.getString(R.string.dlghint_closetrack).toString();
        this.owner.followButton.setText(closeTrackString.subSequence(0, closeTrackString.length()));
        return;
    }
  }
}
