/*
 * Runs the action picked in the mode dialog once OK is pressed, dispatching on the code
 * ModeGroupCheckListener left in the panel's pendingAction. Some branches act at once, such as
 * switching map mode through JavaScript, resetting points, restarting upload or flying to a
 * target. Others open a follow-up: a confirm dialog primed through pendingCode, the file picker, a
 * find dialog, or a parameter form whose own OK handler does the work. dialogActive is cleared
 * first and set back to 1 only in case 1, and in cases 20 and 21 when their form is built.
 */
package org.AlviTor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;

final class ModeDialogOkListener implements DialogInterface.OnClickListener {
	final MapPanel panel;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String s;
		panel.dialogActive = 0;
		switch (panel.pendingAction) {
		// Any code without a case only clears dialogActive.
		default:
			return;
			
		case 0:
			panel.mapMode = 0;
			// mapMode 0 yields "javascript:setmapMode(0)", run inside the map page; the hint bar
			// then shows the default text.
			s = "javascript:setmapMode(" + String.valueOf(panel.mapMode) + ")";
			panel.mapView.loadUrl(s);
			s = panel.activity.getString(R.string.dlghint_default).toString();
			panel.toolHintView.setText(s.subSequence(0, s.length()));
			panel.mapView.invalidate();
			return;
			
		case 1:
			// Unlike case 0, this branch leaves dialogActive at 1.
			panel.dialogActive = 1;
			panel.mapMode = 1;
			s = "javascript:setmapMode(" + String.valueOf(panel.mapMode) + ")";
			panel.mapView.loadUrl(s);
			s = panel.activity.getString(R.string.dlghint_skyway).toString();
			panel.toolHintView.setText(s.subSequence(0, s.length()));
			panel.mapView.invalidate();
			return;
			
		case 18:
			// Reached through pendingAction 18 from the download radio group.
			MapPanel.createDownloadMapDialog(panel,panel.activity.getString(R.string.dlghint_downmap).toString()).show();
			return;
			
		case 2:
			panel.resetAllPoints();
			return;
			
		case 3:
			panel.restartUpload();
			return;
			
		case 4:
			panel.resetAllPoints();
			// After clearing points, uploadState is set to 1 and the session's routeStep is
			// rewound to 0, which case 2 does not do.
			panel.uploadState = 1;
			panel.session.routeStep = 0;
			return;
			
		// The confirm dialog acts on pendingCode, so it must be set before show().
		case 5:
			panel.pendingCode = 51;
			panel.createConfirmDialog(panel.activity.getString(R.string.dlghint_delskyway).toString()).show();
			return;
			
		// The result returns under request code 1004. OpenFileActivity puts the chosen path in the
		// "filename" frameTag.
		case 6:
			Intent intent = new Intent();
			intent.setClass(panel.activity, OpenFileActivity.class);
			panel.activity.startActivityForResult(intent, 1004);
			return;
			
		case 7:
			// inputKind 2 is stored before the dialog is built, so the state is in place when it
			// is answered.
			panel.inputKind = 2;
			MapPanel.createFindPosDialog(panel,panel.activity.getString(R.string.dlghint_filename).toString()).show();
			return;
			
		case 8:
			// Example: targetLat 39.9 and targetLng 116.4 give "javascript:setFlyto(39.9,116.4)";
			// the values are concatenated in their default string form.
			s = "javascript:setFlyto(" + panel.targetLat + "," +panel.targetLng + ")";
			panel.mapView.loadUrl(s);
			return;
			
		case 9:
			// Like case 5, pendingCode is set before the quit confirm is shown.
			panel.pendingCode = 85;
			panel.createConfirmDialog(panel.activity.getString(R.string.dlghint_quitptt).toString()).show();
			return;
			
		case 20:{
			// At least four points are needed. With fewer, only a notice is shown, with
			// pendingCode reset to 0.
			if (panel.pointList.points.size() < 4) {
				panel.pendingCode = 0;
				// A notice only: a confirm dialog here ran code 0 (restore default parameters) on OK.
				panel.showMessage(
						panel.activity.getString(R.string.dlghint_autoskyway4p).toString());
				break;
			}
			// Case 20 builds the survey-route form with length, interval, altitude and a speed
			// choice, all passed to SurveyRouteOkListener on OK, while cancel goes to
			// BusyResetListener.
			final String title = panel.activity.getString(R.string.dlghint_autoskyway).toString();
			// dialogActive is set to 1 only once the point check has passed.
			panel.dialogActive = 1;
			final AlertDialog.Builder builder = new AlertDialog.Builder(panel.activity);
			final View dialogView = LayoutInflater.from(panel.activity).inflate(
					R.layout.skyway, null);
			final EditText autoSkywayLengthEditText = (EditText) dialogView
					.findViewById(R.id.EditTextYanChang);
			final EditText autoSkywayIntervalEditText = (EditText) dialogView
					.findViewById(R.id.EditTextJianGe);
			final EditText autoSkywayAltitudeEditText = (EditText) dialogView
					.findViewById(R.id.EditTextAlt);
			final EditText autoSkywayUserDefinedSpeedEditText = (EditText) dialogView
					.findViewById(R.id.EditTextMaxSpeedDefineV);
			
			// The custom-speed field starts hidden; SpeedSpinnerListener shows it only while the
			// last entry is selected.
			autoSkywayUserDefinedSpeedEditText.setVisibility(View.GONE);
			final ArrayList<String> speedOptions = new ArrayList<String>();
			// String.format uses the default locale, so 3.6 shows as "3.6 m/s", or "3,6 m/s" where
			// a comma is the decimal mark.
			speedOptions.add(String.format("%.1f m/s", 3.6));
			speedOptions.add(String.format("%.1f m/s", 4.8));
			speedOptions.add(String.format("%.1f m/s", 6.0));
			speedOptions.add(String.format("%.1f m/s", 8.0));
			speedOptions.add(String.format("%.1f m/s", 10.2));
			// The user-defined entry must stay at index 5, the position SpeedSpinnerListener
			// checks.
			speedOptions.add(panel.activity.getString(R.string.maxspeed_userdefine).toString());
			final Spinner autoSkywaySpeedSpinner = (Spinner) dialogView
					.findViewById(R.id.spinnerV);
			final ArrayAdapter<String> speedAdapter = new ArrayAdapter<String>(
					panel.activity, android.R.layout.simple_spinner_item,
					speedOptions);
			speedAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			autoSkywaySpeedSpinner.setAdapter(speedAdapter);
			autoSkywaySpeedSpinner
					.setOnItemSelectedListener(
							new SpeedSpinnerListener(
									panel, autoSkywayUserDefinedSpeedEditText));
			// Selecting index 0 makes the first speed the default.
			autoSkywaySpeedSpinner.setSelection(0);
			builder.setTitle(title);
			builder.setView(dialogView);
			builder
					.setPositiveButton(
							panel.activity.getString(R.string.dlghint_ok)
									.toString(),
							new SurveyRouteOkListener(
									panel, autoSkywayLengthEditText,
									autoSkywayIntervalEditText,
									autoSkywayAltitudeEditText,
									autoSkywaySpeedSpinner,
									autoSkywayUserDefinedSpeedEditText));
			builder
					.setNegativeButton(
							panel.activity.getString(R.string.dlghint_cancel)
									.toString(),
							new BusyResetListener(
									panel));
			builder.create().show();
            break;

		}
			
		case 21:{
			// Case 21 builds the point-parameter form for altitude, speed and a photo choice. On
			// OK, SpeedSettingsOkListener writes altitude and speed into every point in pointList
			// when firmwareVersion is at least 120910. On cancel, DialogDismissListener just
			// clears dialogActive.
			final String title = panel.activity.getString(R.string.dlghint_skywayptparameter).toString();
			panel.dialogActive = 1;
			final AlertDialog.Builder builder = new AlertDialog.Builder(panel.activity);
			final View dialogView = LayoutInflater.from(panel.activity).inflate(
					R.layout.skywayptparameter,
					null);
			final EditText autoSkywayPtAltitudeEditText = (EditText) dialogView
					.findViewById(R.id.EditTextAlt);
			final EditText autoSkywayPtUserDefinedMaxSpeedEditText = (EditText) dialogView
					.findViewById(R.id.EditTextMaxSpeedDefineV);
			autoSkywayPtUserDefinedMaxSpeedEditText.setVisibility(View.GONE);
			// Same six speed entries as case 20, so index 5 is again the custom entry.
			final ArrayList<String> speedOptions = new ArrayList<String>();
			speedOptions.add(String.format("%.1f m/s", 3.6));
			speedOptions.add(String.format("%.1f m/s", 4.8));
			speedOptions.add(String.format("%.1f m/s", 6.0));
			speedOptions.add(String.format("%.1f m/s", 8.0));
			speedOptions.add(String.format("%.1f m/s", 10.2));
			speedOptions.add(panel.activity.getString(R.string.maxspeed_userdefine).toString());
			final Spinner autoSkywayPtSpeedSpinner = (Spinner) dialogView
					.findViewById(R.id.spinnerV);
			final ArrayAdapter<String> speedAdapter = new ArrayAdapter<String>(
					panel.activity,
					android.R.layout.simple_spinner_item, speedOptions);
			speedAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			autoSkywayPtSpeedSpinner.setAdapter(speedAdapter);
			autoSkywayPtSpeedSpinner
					.setOnItemSelectedListener(
							new SpeedSpinnerListener(
									panel,
									autoSkywayPtUserDefinedMaxSpeedEditText));
			autoSkywayPtSpeedSpinner.setSelection(0);
			final Spinner autoSkywayPtPhotoSpinner = (Spinner) dialogView
					.findViewById(R.id.spinner);
			// Photo entries come from the paizhao array resource, with the first entry selected by
			// default.
			final ArrayAdapter<CharSequence> photoAdapter =
					ArrayAdapter.createFromResource(panel.activity, R.array.paizhao,
					android.R.layout.simple_spinner_item);
			
			photoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			autoSkywayPtPhotoSpinner.setAdapter(photoAdapter);
			autoSkywayPtPhotoSpinner.setSelection(0);
			builder.setTitle(title);
			builder.setView(dialogView);
			builder
					.setPositiveButton(
							panel.activity
									.getString(R.string.dlghint_ok).toString(),
							new SpeedSettingsOkListener(
									panel,
									autoSkywayPtAltitudeEditText,
									autoSkywayPtSpeedSpinner,
									autoSkywayPtUserDefinedMaxSpeedEditText,
									autoSkywayPtPhotoSpinner));
			builder
					.setNegativeButton(
							panel.activity
									.getString(R.string.dlghint_cancel).toString(),
							new DialogDismissListener(
									panel));
			builder.create().show();
            break;
		}
        }

    }

	ModeDialogOkListener(MapPanel mapPanel) {
		this.panel = mapPanel;
	}

}
