/*
 * Saves one route point edited in the older point dialog and redraws the web map's route. Its two
 * static helpers, storePosition and redraw, are also used by PointSaveListener. The point is taken
 * from pointList at pointIndex, so that index must still be valid when OK is pressed.
 */
package org.AlviTor;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import java.text.NumberFormat;

import org.RenraRex.MapPoint;

/**
 * OK of the point dialog for firmware below 120910 (layout ptinfo): writes the fields back into
 * the point at pointIndex and redraws the route.
 */
final class PointOkListener implements DialogInterface.OnClickListener {
	final MapPanel owner;
	private final EditText latEdit;
	private final EditText lngEdit;
	private final EditText altEdit;
	private final EditText hoverEdit;
	private final CheckBox hoverBox;
	private final Spinner photoSpinner;

	PointOkListener(MapPanel owner, EditText latEdit, EditText lngEdit, EditText altEdit, EditText hoverEdit,
			CheckBox hoverBox, Spinner photoSpinner) {
		this.owner = owner;
		this.latEdit = latEdit;
		this.lngEdit = lngEdit;
		this.altEdit = altEdit;
		this.hoverEdit = hoverEdit;
		this.hoverBox = hoverBox;
		this.photoSpinner = photoSpinner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// dialogState is cleared before parsing, so the dialog counts as closed even when a bad
		// number makes the method return early.
		this.owner.dialogState = 0;
		MapPoint point = this.owner.pointList.getPoint(this.owner.pointIndex);
		// A field that holds no whole number is reported and the point is left as it was.
		int altitude, holdTime;
		try {
			// Both numbers are parsed before anything is written, so a bad hold time also leaves
			// the altitude unchanged.
			altitude = Integer.parseInt(this.altEdit.getText().toString());
			holdTime = Integer.parseInt(this.hoverEdit.getText().toString());
		} catch (NumberFormatException e) {
			this.owner.showMessage(this.owner.activity.getString(R.string.dlghint_badnumber));
			return;
		}
		storePosition(point, this.latEdit, this.lngEdit);
		point.altitude = altitude;
		point.holdTime = holdTime;
		// In this layout the speed field is the checkbox: 1 checked, 0 not.
		point.speed = this.hoverBox.isChecked() ? 1 : 0;
		// Photo entry 5 is stored as 100.
		int choice = this.photoSpinner.getSelectedItemPosition();
		// Entries 0 to 4 are stored as their own position.
		point.pointType = choice == 5 ? 100 : choice;
		redraw(this.owner);
	}

	/** The dialog formats the coordinates with the default locale, so they are parsed with it. */
	static void storePosition(MapPoint point, EditText latEdit, EditText lngEdit) {
		// Example: in a locale with a decimal comma, "39,9" parses as 39.9.
		NumberFormat numberFormat = NumberFormat.getInstance();
		// On a parse failure the rest is skipped silently: with a bad longitude, the new latitude
		// is already stored and the old longitude is kept.
		try {
			point.latitude = (float) numberFormat.parse(latEdit.getText().toString()).doubleValue();
			point.longitude = (float) numberFormat.parse(lngEdit.getText().toString()).doubleValue();
		} catch (Exception e) {
		}
	}

	static void redraw(MapPanel owner) {
		// The whole route is cleared and re-added point by point in list order, so the map matches
		// pointList after each save.
		owner.mapView.loadUrl("javascript:clearSkyway()");
		for (int i = 0; i < owner.pointList.points.size(); i++) {
			MapPoint point = owner.pointList.getPoint(i);
			owner.mapView.loadUrl("javascript:AddPt(" + String.valueOf(point.latitude) + "," + String.valueOf(point.longitude) + ")");
		}
	}
}
