/*
 * Radio-group listener that turns the calibration step chosen in the compass dialog into
 * MapPanel.calibrationCode, which CompassCalibrationOkListener reads on OK. 0 means nothing is
 * sent; 87, 88 and 89 are sent as the calibration byte.
 */
package org.AlviTor;

import android.widget.RadioButton;
import android.widget.RadioGroup;

final class CompassStepRadioListener implements RadioGroup.OnCheckedChangeListener {
  final MapPanel owner;
  private final RadioButton readStateButton;
private final RadioButton levelTurnButton;
private final RadioButton noseDownTurnButton;
private final RadioButton saveButton;

  CompassStepRadioListener(final MapPanel panel, final RadioButton readState, final RadioButton levelTurn, final RadioButton noseDownTurn, final RadioButton save) {
    this.owner = panel;
    this.readStateButton = readState;
    this.levelTurnButton = levelTurn;
    this.noseDownTurnButton = noseDownTurn;
    this.saveButton = save;
  }

  /**
   * The checked id is ignored; the first checked button in order sets calibrationCode, and with none
   * checked calibrationCode keeps its value.
   */
  @Override
  public final void onCheckedChanged(final RadioGroup group, final int checkedId) {
    // Because the buttons are tested in this fixed order, if more than one reported checked, the
    // earliest in the order would win.
    if (this.readStateButton.isChecked()) {
      this.owner.calibrationCode = 0;
      return;
    }
    if (this.levelTurnButton.isChecked()) {
      this.owner.calibrationCode = 87;
      return;
    }
    if (this.noseDownTurnButton.isChecked()) {
      this.owner.calibrationCode = 88;
      return;
    }
    if (this.saveButton.isChecked()) {
      this.owner.calibrationCode = 89;
    }
  }
}
