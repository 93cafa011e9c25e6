/*
 * Saves one route point edited in the newer point dialog, reusing PointOkListener's helpers for
 * the coordinates and the route redraw. Unlike the older dialog, it accepts the default label in
 * the altitude and hold-time fields and turns the speed spinner into a stored speed value.
 */
package org.AlviTor;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

import java.text.NumberFormat;

import org.RenraRex.MapPoint;

/**
 * OK of the point dialog from firmware 120910 on (layout ptinfo120910): writes the fields back
 * into the point at pointIndex and redraws the route. The default label means altitude 9999 and
 * hold time 65535, the values the dialog shows as that label.
 */
final class PointSaveListener implements DialogInterface.OnClickListener {
	final MapPanel owner;
	private final EditText latEdit;
	private final EditText lngEdit;
	private final EditText altEdit;
	private final String defaultText;
	private final EditText hoverEdit;
	private final Spinner photoSpinner;
	private final Spinner speedSpinner;
	private final EditText userSpeedEdit;

	PointSaveListener(MapPanel owner, EditText latEdit, EditText lngEdit, EditText altEdit, String defaultText,
			EditText hoverEdit, Spinner photoSpinner, Spinner speedSpinner, EditText userSpeedEdit) {
		this.owner = owner;
		this.latEdit = latEdit;
		this.lngEdit = lngEdit;
		this.altEdit = altEdit;
		this.defaultText = defaultText;
		this.hoverEdit = hoverEdit;
		this.photoSpinner = photoSpinner;
		this.speedSpinner = speedSpinner;
		this.userSpeedEdit = userSpeedEdit;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Cleared before any parsing, so the dialog counts as closed even when a bad number makes
		// the method return early.
		this.owner.dialogState = 0;
		MapPoint point = this.owner.pointList.getPoint(this.owner.pointIndex);
		// A field that holds neither the label nor a whole number is reported and the point is
		// left as it was.
		int altitude, holdTime;
		try {
			String text = this.altEdit.getText().toString();
			// The label is compared exactly, so extra spaces around it make parseInt fail and the
			// save stop.
			altitude = text.equals(this.defaultText) ? 9999 : Integer.parseInt(text);
			text = this.hoverEdit.getText().toString();
			holdTime = text.equals(this.defaultText) ? 65535 : Integer.parseInt(text);
		} catch (NumberFormatException e) {
			this.owner.showMessage(this.owner.activity.getString(R.string.dlghint_badnumber));
			return;
		}
		PointOkListener.storePosition(point, this.latEdit, this.lngEdit);
		point.altitude = altitude;
		point.holdTime = holdTime;
		// The preset speeds are m/s x 25, as in the dialog's list; entry 5 is the custom value.
		int speedChoice = this.speedSpinner.getSelectedItemPosition();
		if (speedChoice == 0) {
			// Example: entry 1 stores 120, which is 4.8 m/s at 25 units per m/s.
			point.speed = 90;
		} else if (speedChoice == 1) {
			point.speed = 120;
		} else if (speedChoice == 2) {
			point.speed = 150;
		} else if (speedChoice == 3) {
			point.speed = 200;
		} else if (speedChoice == 4) {
			point.speed = 255;
		} else {
			// Example: a custom entry of 3.5 stores 87, because the cast truncates 87.5; a value
			// that does not parse stores 0.
			float customSpeed = 0.0f;
			try {
				// The parse follows the locale's decimal separator, and NumberFormat stops at the
				// first character it cannot use, so "3.5x" still gives 3.5.
				customSpeed = (float) NumberFormat.getInstance().parse(this.userSpeedEdit.getText().toString()).doubleValue();
			} catch (Exception e) {
			}
			point.speed = (int) (customSpeed * 25.0f);
		}
		// Photo entry 5 is stored as 100.
		int choice = this.photoSpinner.getSelectedItemPosition();
		point.pointType = choice == 5 ? 100 : choice;
		PointOkListener.redraw(this.owner);
	}
}
