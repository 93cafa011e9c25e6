package org.AlviTor;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

import java.text.NumberFormat;

import org.RenraRex.MapPoint;

/**
 * OK handler for the route-point parameter dialog. It writes the same speed and altitude into every
 * point in pointList.
 */
final class SpeedSettingsOkListener implements DialogInterface.OnClickListener {
	private final EditText altitudeEditText;
	private final EditText userDefinedMaxSpeedEditText;
	private final Spinner photoTypeSpinner;
	private final Spinner maxSpeedSpinner;
	final MapPanel panel;
	@Override
	public void onClick(DialogInterface dialog, int which) {
        int altitude = 10;
        // Parsing follows the default locale, so the decimal separator depends on it.
        NumberFormat numberFormat = NumberFormat.getInstance();
        // Read from the first EditText passed in, which is the altitude field in case 21. Values
        // below 10 are raised to 10; text that is no whole number is reported and changes nothing.
        final int input;
        try {
            input = Integer.parseInt(altitudeEditText.getText().toString());
        } catch (NumberFormatException e) {
            panel.showMessage(panel.activity.getString(R.string.dlghint_badnumber));
            panel.dialogActive = 0;
            return;
        }
        if (input < 10) {
            altitude = 10;
        } else {
            altitude = input;

        }
        final int selectedItemPosition = maxSpeedSpinner.getSelectedItemPosition();
        int speed = 0;
        // Presets are the shown m/s values times 25: 3.6→90, 4.8→120, 6.0→150, 8.0→200, 10.2→255.
        if (selectedItemPosition == 0) {
            speed = 90;
        }
        if (selectedItemPosition == 1) {
            speed = 120;
        }
        if (selectedItemPosition == 2) {
            speed = 150;
        }
        if (selectedItemPosition == 3) {
            speed = 200;
        }
        if (selectedItemPosition == 4) {
            speed = 255;
        }
        if (selectedItemPosition == 5) {// 用户自定义
            // Same scale for the custom value, e.g. 5.0 m/s gives 125. A parse failure leaves 0.
            float customSpeed = 0.0f;
            try {
                final String text = userDefinedMaxSpeedEditText.getText()
                        .toString();
                final Number number = numberFormat.parse(text);
                customSpeed = (float) number.doubleValue();
            } catch (Exception ex) {
            }
            speed = (int) (customSpeed * 25.0f);
        }
        
        photoTypeSpinner.getSelectedItemPosition();
        // Points are changed only when firmwareVersion is at least 120910. Below that the input is
        // dropped, but the dialog flag is still cleared.
        if (panel.session.firmwareVersion >= 120910) {
            int pointCount = panel.pointList.points.size();
            for (int i=0;i<pointCount;i++) {                	
                final MapPoint mapPoint = panel.pointList.getPoint(i);
                mapPoint.speed = speed;
                mapPoint.altitude = altitude;
            }
        }
        panel.dialogActive = 0;
    }

	 SpeedSettingsOkListener(MapPanel mapPanel,
			EditText altitudeEditText,
			Spinner maxSpeedSpinner,
			EditText userDefinedMaxSpeedEditText, Spinner photoTypeSpinner) {
		this.panel = mapPanel;
		this.altitudeEditText = altitudeEditText;
		this.photoTypeSpinner = photoTypeSpinner;
		this.userDefinedMaxSpeedEditText = userDefinedMaxSpeedEditText;
		this.maxSpeedSpinner=maxSpeedSpinner;
	}

}
