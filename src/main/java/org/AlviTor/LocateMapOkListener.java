package org.AlviTor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * OK of the locate dialog, acting on the code LocateMapCheckListener stored in pendingAction:
 * 0 search an address, 1 save the map position, 2 list the saved positions, 4 centre on the
 * phone, 5 centre on the fly-to target. Code 6 is the OK of the list of saved positions, which
 * this listener opens itself.
 */
final class LocateMapOkListener implements DialogInterface.OnClickListener {
	final MapPanel activity;

	LocateMapOkListener(MapPanel activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String title = activity.activity.getString(R.string.dlghint_locatemap).toString();
		activity.dialogActive = 0;
		int code = activity.pendingAction;
		activity.pendingAction = 0;
		SharedPreferences settings = activity.activity.getSharedPreferences("map", 0);
		switch (code) {
		default:
			return;
		// InputDialogListener does the search and the save with the text entered.
		case 0:
			activity.inputKind = 1;
			MapPanel.createFindPosDialog(activity, title).show();
			return;
		case 1:
			activity.inputKind = 3;
			MapPanel.createFindPosDialog(activity, title).show();
			return;
		case 2: {
			// Slots are written in order 1..5 (InputDialogListener), so the saved ones are the
			// first slots that hold a name.
			int count = 0;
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
			activity.selectedIndex = 0;
			activity.pendingAction = 6;
			new AlertDialog.Builder(activity.activity).setTitle(title)
					.setSingleChoiceItems(names, 0, new ChoiceSelectListener(activity))
					.setPositiveButton(activity.activity.getString(R.string.dlghint_ok).toString(), new LocateMapOkListener(activity))
					.setNegativeButton(activity.activity.getString(R.string.dlghint_cancel).toString(), new ResetModeClickListener(activity))
					.create().show();
			return;
		}
		case 4:
			if (activity.location != null) {
				activity.mapView.loadUrl("javascript:centerAt(" + activity.location.getLatitude() + ","
						+ activity.location.getLongitude() + ")");
			}
			return;
		case 5:
			activity.mapView.loadUrl("javascript:centerAt(" + activity.targetLat + "," + activity.targetLng + ")");
			return;
		case 6: {
			String slot = String.valueOf(activity.selectedIndex + 1);
			activity.mapView.loadUrl("javascript:centerAtZP(" + settings.getFloat("lat" + slot, 40.0f) + ","
					+ settings.getFloat("lng" + slot, 116.794f) + "," + settings.getInt("zoom" + slot, 12) + ")");
			return;
		}
		}
	}
}
