/*
 * OK handler of the compass calibration dialog, acting on the calibrationCode that
 * CompassStepRadioListener stored. It marks the dialog closed, records step 3 after the save
 * choice, blanks the parameter field, and then sends the chosen code followed by a confirm.
 */
package org.AlviTor;

import android.content.DialogInterface;

final class CompassCalibrationOkListener implements DialogInterface.OnClickListener {
  final MapPanel owner;

  CompassCalibrationOkListener(final MapPanel panel) {
    this.owner = panel;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    this.owner.dialogState = 0;
    // Only calibrationCode 89 sets calibrationStep to 3; the other comparisons never change the result.
    if (this.owner.calibrationCode != 0 && this.owner.calibrationCode != 87 && this.owner.calibrationCode != 88
        && this.owner.calibrationCode == 89) {
      this.owner.calibrationStep = 3;
    }
    this.owner.paramEdit.setText(" ".subSequence(0, " ".length()));
    // Mode 0 sends nothing; other modes send the channel byte, then an ack 500 ms later.
    if (this.owner.calibrationCode > 0) {
      this.owner.session.sendCompassCalibration(this.owner.calibrationCode);
      try {
        // The sleep runs on the calling thread, so the click returns only after half a second; if
        // the sleep is interrupted, the catch skips sendConfirm.
        Thread.sleep(500L);
        this.owner.session.sendConfirm();
      } catch (final Exception e) {
      }
    }
  }
}
