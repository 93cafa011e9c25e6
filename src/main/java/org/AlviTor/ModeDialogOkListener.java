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

/**
 * OK handler for the mode dialog. It acts on the code stored in pendingAction, and any code
 * without a case only clears dialogActive.
 */
final class ModeDialogOkListener implements DialogInterface.OnClickListener {
	final MapPanel activity;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String s;
		// Cleared first; cases 1, 20 and 21 set it back to 1.
		activity.dialogActive = 0;
		switch (activity.pendingAction) {
		default:
			return;
			
		// The map page learns the mode through JavaScript, e.g. "javascript:setmapMode(0)". The
		// hint text is then changed to match.
		case 0:
			activity.mapMode = 0;
			s = "javascript:setmapMode(" + String.valueOf(activity.mapMode) + ")";
			activity.mapView.loadUrl(s);
			s = activity.activity.getString(R.string.dlghint_default).toString();
			activity.toolHintView.setText(s.subSequence(0, s.length()));
			activity.mapView.invalidate();
			return;
			
		// Same as case 0 with mode 1, except dialogActive stays 1 afterwards.
		case 1:
			activity.dialogActive = 1;
			activity.mapMode = 1;
			s = "javascript:setmapMode(" + String.valueOf(activity.mapMode) + ")";
			activity.mapView.loadUrl(s);
			s = activity.activity.getString(R.string.dlghint_skyway).toString();
			activity.toolHintView.setText(s.subSequence(0, s.length()));
			activity.mapView.invalidate();
			return;
			
		case 18:
			MapPanel.createDownloadMapDialog(activity,activity.activity.getString(R.string.dlghint_downmap).toString()).show();
			return;
			
		case 2:
			activity.resetAllPoints();
			return;
			
		case 3:
			activity.resetAndUpdate();
			return;
			
		// Clears all points and starts a new route at step 0.
		case 4:
			activity.resetAllPoints();
			activity.uploadState = 1;
			activity.session.routeStep = 0;
			return;
			
		// The confirm dialog acts on commandCode, so it must be set before show().
		case 5:
			activity.pendingCode = 51;
			activity.createConfirmDialog(activity.activity.getString(R.string.dlghint_delskyway).toString()).show();
			return;
			
		// The result returns under request code 1004. OpenFileActivity puts the chosen path in the
		// "filename" extra.
		case 6:
			Intent intent = new Intent();
			intent.setClass(activity.activity, OpenFileActivity.class);
			activity.activity.startActivityForResult(intent, 1004);
			return;
			
		case 7:
			activity.inputKind = 2;
			MapPanel.createFindPosDialog(activity,activity.activity.getString(R.string.dlghint_filename).toString()).show();
			return;
			
		case 8:
			// Coordinates are concatenated using Java's default number-to-string formatting.
			s = "javascript:setFlyto(" + activity.targetLat + "," +activity.targetLng + ")";
			activity.mapView.loadUrl(s);
			return;
			
		case 9:
			activity.pendingCode = 85;
			activity.createConfirmDialog(activity.activity.getString(R.string.dlghint_quitptt).toString()).show();
			return;
			
		case 20:{
			// At least four points are needed. With fewer, only a notice is shown, with
			// commandCode reset to 0.
			if (activity.pointList.points.size() < 4) {
				activity.pendingCode = 0;
				// A notice only: a confirm dialog here ran code 0 (restore default parameters) on OK.
				activity.showMessage(
						activity.activity.getString(R.string.dlghint_autoskyway4p).toString());
				break;
			}
			MapPanel mapPanel = activity;
			final String title = activity.activity.getString(R.string.dlghint_autoskyway).toString();
			mapPanel.dialogActive = 1;
			final AlertDialog.Builder builder = new AlertDialog.Builder(mapPanel.activity);
			final View dialogView = LayoutInflater.from(mapPanel.activity).inflate(
					R.layout.skyway, null);
			final EditText autoSkywayLengthEditText = (EditText) dialogView
					.findViewById(R.id.EditTextYanChang);
			final EditText autoSkywayIntervalEditText = (EditText) dialogView
					.findViewById(R.id.EditTextJianGe);
			final EditText autoSkywayAltitudeEditText = (EditText) dialogView
					.findViewById(R.id.EditTextAlt);
			final EditText autoSkywayUserDefinedSpeedEditText = (EditText) dialogView
					.findViewById(R.id.EditTextMaxSpeedDefineV);
			
			// Starts hidden; setSelection(0) below picks the first preset speed.
			autoSkywayUserDefinedSpeedEditText.setVisibility(View.GONE);
			// Six entries, five presets plus a custom one last. A listener that maps spinner
			// positions to speeds depends on this order.
			final ArrayList<String> speedOptions = new ArrayList<String>();
			speedOptions.add(String.format("%.1f m/s", 3.6));
			speedOptions.add(String.format("%.1f m/s", 4.8));
			speedOptions.add(String.format("%.1f m/s", 6.0));
			speedOptions.add(String.format("%.1f m/s", 8.0));
			speedOptions.add(String.format("%.1f m/s", 10.2));
			speedOptions.add(mapPanel.activity.getString(R.string.maxspeed_userdefine).toString());
			final Spinner autoSkywaySpeedSpinner = (Spinner) dialogView
					.findViewById(R.id.spinnerV);
			final ArrayAdapter<String> speedAdapter = new ArrayAdapter<String>(
					mapPanel.activity, android.R.layout.simple_spinner_item,
					speedOptions);
			speedAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			autoSkywaySpeedSpinner.setAdapter(speedAdapter);
			autoSkywaySpeedSpinner
					.setOnItemSelectedListener(
							new SpinnerVisibilityListener2(
									mapPanel, autoSkywayUserDefinedSpeedEditText));
			autoSkywaySpeedSpinner.setSelection(0);
			builder.setTitle(title);
			builder.setView(dialogView);
			builder
					.setPositiveButton(
							mapPanel.activity.getString(R.string.dlghint_ok)
									.toString(),
							new TileParamsConfirmListener(
									mapPanel, autoSkywayLengthEditText,
									autoSkywayIntervalEditText,
									autoSkywayAltitudeEditText,
									autoSkywaySpeedSpinner,
									autoSkywayUserDefinedSpeedEditText));
			builder
					.setNegativeButton(
							mapPanel.activity.getString(R.string.dlghint_cancel)
									.toString(),
							new BusyResetCancelListener(
									mapPanel));
			builder.create().show();
            break;

		}
			
		// Parameter dialog applied to every existing route point by SpeedSettingsOkListener.
		case 21:{
			MapPanel mapPanel = activity;
			final String title = activity.activity.getString(R.string.dlghint_skywayptparameter).toString();
			mapPanel.dialogActive = 1;
			final AlertDialog.Builder builder = new AlertDialog.Builder(mapPanel.activity);
			final View dialogView = LayoutInflater.from(mapPanel.activity).inflate(
					R.layout.skywayptparameter,
					null);
			final EditText autoSkywayPtAltitudeEditText = (EditText) dialogView
					.findViewById(R.id.EditTextAlt);
			final EditText autoSkywayPtUserDefinedMaxSpeedEditText = (EditText) dialogView
					.findViewById(R.id.EditTextMaxSpeedDefineV);
			// Hidden until SpeedSpinnerListener sees the last (custom) entry selected.
			autoSkywayPtUserDefinedMaxSpeedEditText.setVisibility(View.GONE);
			// Same order as case 20. SpeedSettingsOkListener maps positions 0–4 to 90, 120, 150,
			// 200 and 255, and position 5 to the custom field.
			final ArrayList<String> speedOptions = new ArrayList<String>();
			speedOptions.add(String.format("%.1f m/s", 3.6));
			speedOptions.add(String.format("%.1f m/s", 4.8));
			speedOptions.add(String.format("%.1f m/s", 6.0));
			speedOptions.add(String.format("%.1f m/s", 8.0));
			speedOptions.add(String.format("%.1f m/s", 10.2));
			speedOptions.add(mapPanel.activity.getString(R.string.maxspeed_userdefine).toString());
			final Spinner autoSkywayPtSpeedSpinner = (Spinner) dialogView
					.findViewById(R.id.spinnerV);
			final ArrayAdapter<String> speedAdapter = new ArrayAdapter<String>(
					mapPanel.activity,
					android.R.layout.simple_spinner_item, speedOptions);
			speedAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			autoSkywayPtSpeedSpinner.setAdapter(speedAdapter);
			autoSkywayPtSpeedSpinner
					.setOnItemSelectedListener(
							new SpeedSpinnerListener(
									mapPanel,
									autoSkywayPtUserDefinedMaxSpeedEditText));
			autoSkywayPtSpeedSpinner.setSelection(0);
			// Filled from R.array.paizhao; its selection is passed to SpeedSettingsOkListener.
			final Spinner autoSkywayPtPtDegSpinner = (Spinner) dialogView
					.findViewById(R.id.spinner);
			final ArrayAdapter<CharSequence> photoAdapter =
					ArrayAdapter.createFromResource(mapPanel.activity, R.array.paizhao,
					android.R.layout.simple_spinner_item);
			
			photoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			autoSkywayPtPtDegSpinner.setAdapter(photoAdapter);
			autoSkywayPtPtDegSpinner.setSelection(0);
			builder.setTitle(title);
			builder.setView(dialogView);
			builder
					.setPositiveButton(
							mapPanel.activity
									.getString(R.string.dlghint_ok).toString(),
							new SpeedSettingsOkListener(
									mapPanel,
									autoSkywayPtAltitudeEditText,
									autoSkywayPtSpeedSpinner,
									autoSkywayPtUserDefinedMaxSpeedEditText,
									autoSkywayPtPtDegSpinner));
			builder
					.setNegativeButton(
							mapPanel.activity
									.getString(R.string.dlghint_cancel).toString(),
							new CancelDialogListener2(
									mapPanel));
			builder.create().show();
            break;
		}
        }

    }

	ModeDialogOkListener(MapPanel activity) {
		this.activity = activity;
	}

}
