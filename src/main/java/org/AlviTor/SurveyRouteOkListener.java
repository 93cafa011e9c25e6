/*
 * Reads the dialog's fields, asks the panel's PointList to rebuild the route, and on success
 * replays each resulting point into the map's web view as one script call. Extension, spacing and
 * altitude must parse as integers, while the custom speed goes through a locale-aware parser.
 * panel.busy is set back to 0 on both exit paths, the parse-failure return as well as the normal
 * end.
 */
package org.AlviTor;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

import org.RenraRex.MapPoint;

import java.text.NumberFormat;

/**
 * Reads the route parameters, rebuilds the point list and redraws the skyway on the map page.
 */
final class SurveyRouteOkListener implements DialogInterface.OnClickListener {
    final MapPanel panel;
    private final EditText extensionEdit;
    private final EditText spacingEdit;
    private final EditText altitudeEdit;
    private final Spinner speedSpinner;
    private final EditText customSpeedEdit;

    SurveyRouteOkListener(MapPanel mapPanel, EditText extension, EditText spacing, EditText altitude, Spinner speed, EditText customSpeed) {
        panel = mapPanel;
        extensionEdit = extension;
        spacingEdit = spacing;
        altitudeEdit = altitude;
        speedSpinner = speed;
        this.customSpeedEdit = customSpeed;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // Locale-aware and used only for the custom speed. parse reads the leading number and
        // ignores trailing text, so "4.5 m/s" gives 4.5 in an English locale.
        NumberFormat formatter = NumberFormat.getInstance();

        // All four start at 0. speedCode stays 0 when the spinner reports a position outside 0 to
        // 5, such as -1 when nothing is selected.
        int extension = 0;
        int spacing = 0;
        int altitude = 0;
        int speedCode = 0;

        // The three fields must hold integers; empty or non-numeric text is reported and the route
        // is kept.
        try {
            // Fields are parsed in this order and the first failure aborts; for example "10.5" or
            // a trailing space is rejected by parseInt, and no value reaches generateRoute.
            extension = Integer.parseInt(extensionEdit.getText().toString());
            spacing = Integer.parseInt(spacingEdit.getText().toString());
            altitude = Integer.parseInt(altitudeEdit.getText().toString());
        } catch (NumberFormatException e) {
            panel.showMessage(panel.activity.getString(R.string.dlghint_badnumber));
            panel.busy = 0; // 釋放忙碌標誌
            return;
        }
        // Any altitude below 10 is replaced by 100, e.g. 5 becomes 100 while 10 is kept.
        if (altitude < 10)
            altitude = 100;

        // Positions 0 to 4 map to fixed values. Any other position outside 5 leaves speedCode at 0.
        int position = speedSpinner.getSelectedItemPosition();
        if (position == 0)
            speedCode = 90; // 3.6 m/s
        if (position == 1)
            speedCode = 120; // 4.8 m/s
        if (position == 2)
            speedCode = 150; // 6.0 m/s
        if (position == 3)
            speedCode = 200; // 8.0 m/s
        if (position == 4)
            speedCode = 255; // 10.2 m/s
        if (position == 5) { // custom speed
            float customSpeed = 0.0f;
            try {
                // Uses the default locale's number format. Unparsable text is caught and leaves 0.
                customSpeed = (float) formatter.parse(customSpeedEdit.getText().toString()).doubleValue();
            } catch (Exception ex) {
            }
            // Custom value times 25, e.g. 4 gives 100 and 12 gives 300. No upper limit is applied
            // here.
            speedCode = (int) (customSpeed * 25);
        }

        // Arguments go in the order spacing, extension, altitude, speed code; keep that order
        // when changing generateRoute.
        boolean success = panel.pointList.generateRoute(spacing, extension, altitude, speedCode) == 1;
        // 如果建立串表,更新骨幹
        if (success) {
            // Runs only after a successful rebuild, so a failed one leaves the old skyway drawn.
            // Clearing first keeps old and new points from mixing.
            panel.mapView.loadUrl("javascript:clearSkyway()"); // 清除骨幹

            // Walks, in order, the list generateRoute just replaced; a point at 22.5, 114.25
            // becomes javascript:AddPt(22.5,114.25).
            for (int i = 0; i < panel.pointList.points.size(); i++) {
                MapPoint pt = panel.pointList.getPoint(i);

                // String.valueOf on a float always writes a dot, so the script text does not
                // depend on the locale.
                String js = "javascript:AddPt("

                        + String.valueOf(pt.latitude) + ","
                        + String.valueOf(pt.longitude) + ")";

                panel.mapView.loadUrl(js);
            }
        }
        // Released whether or not the route was built.
        panel.busy = 0; // 釋放忙碌標誌
    }
}
