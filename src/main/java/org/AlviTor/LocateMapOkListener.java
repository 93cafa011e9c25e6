/*
 * OK handler of the locate dialog and of the saved-position list it opens. It reads and clears
 * MapPanel.pendingAction, then either starts an input dialog, builds the list from the "map"
 * preferences, or moves the web map through its JavaScript centring functions.
 */
package org.AlviTor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * OK of the locate dialog, acting on the code LocateMapCheckListener stored in pendingAction:
 * 0 search an address, 1 save the map position, 2 list the saved positions, 4 centre on the
 * phone, 5 centre on the fly-to target. Code 6 is the OK of the list of saved positions, which
 * this listener opens itself.
 */
final class LocateMapOkListener implements DialogInterface.OnClickListener {
	final MapPanel panel;

	LocateMapOkListener(MapPanel mapPanel) {
		this.panel = mapPanel;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String title = panel.activity.getString(R.string.dlghint_locatemap).toString();
		panel.dialogActive = 0;
		int code = panel.pendingAction;
		// pendingAction is cleared before the switch so that a later OK cannot repeat this action;
		// case 2 sets it to 6 again for the list it opens.
		panel.pendingAction = 0;
		SharedPreferences settings = panel.activity.getSharedPreferences("map", Context.MODE_PRIVATE);
		switch (code) {
		default:
			// Any other code, such as 3, only closes the dialog.
			return;
		// InputDialogListener does the search and the save with the text entered.
		case 0:
			panel.inputKind = 1;
			MapPanel.createFindPosDialog(panel, title).show();
			return;
		case 1:
			panel.inputKind = 3;
			MapPanel.createFindPosDialog(panel, title).show();
			return;
		case 2: {
			// Slots are written in order 1..5 (InputDialogListener), so the saved ones are the
			// first slots that hold a name.
			int count = 0;
			// Example: names saved in slots 1 to 3 give count 3; a gap at slot 2 would stop the
			// count at 1.
			while (count < 5 && settings.contains("name" + String.valueOf(count + 1))) {
				count++;
			}
			if (count == 0) {
				return;
			}
			String[] names = new String[count];
			for (int i = 0; i < count; i++) {
				names[i] = settings.getString("name" + String.valueOf(i + 1), "");
			}
			// The list starts with item 0 checked, matching selectedIndex.
			panel.selectedIndex = 0;
			panel.pendingAction = 6;
			// The list's OK is handled by a new instance of this class, which finds pendingAction
			// 6 and takes case 6.
			new AlertDialog.Builder(panel.activity).setTitle(title)
					.setSingleChoiceItems(names, 0, new ChoiceSelectListener(panel))
					.setPositiveButton(panel.activity.getString(R.string.dlghint_ok).toString(), new LocateMapOkListener(panel))
					.setNegativeButton(panel.activity.getString(R.string.dlghint_cancel).toString(), new ResetModeClickListener(panel))
					.create().show();
			return;
		}
		case 4:
			// Without a phone location, nothing is centred.
			if (panel.location != null) {
				panel.mapView.loadUrl("javascript:centerAt(" + panel.location.getLatitude() + ","
						+ panel.location.getLongitude() + ")");
			}
			return;
		case 5:
			panel.mapView.loadUrl("javascript:centerAt(" + panel.targetLat + "," + panel.targetLng + ")");
			return;
		case 6: {
			// selectedIndex 0 maps to slot "1", matching the 1-based keys the positions are saved
			// under.
			String slot = String.valueOf(panel.selectedIndex + 1);
			// If a slot key is missing, the call falls back to latitude 40.0, longitude 116.794
			// and zoom 12.
			panel.mapView.loadUrl("javascript:centerAtZP(" + settings.getFloat("lat" + slot, 40.0f) + ","
					+ settings.getFloat("lng" + slot, 116.794f) + "," + settings.getInt("zoom" + slot, 12) + ")");
			return;
		}
		}
	}
}
