package org.AlviTor;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

import org.RenraRex.MapPoint;

import java.text.NumberFormat;

/**
 * Reads the route parameters, rebuilds the point list and redraws the skyway on the map page.
 */
final class TileParamsConfirmListener implements DialogInterface.OnClickListener {
    final MapPanel controller;
    private final EditText etR1;
    private final EditText etR2;
    private final EditText etSt;
    private final Spinner selROP;
    private final EditText inputColor;

    TileParamsConfirmListener(MapPanel m, EditText r1, EditText r2, EditText st, Spinner rop, EditText inputColor) {
        controller = m;
        etR1 = r1;
        etR2 = r2;
        etSt = st;
        selROP = rop;
        this.inputColor = inputColor;
    }

    public final void onClick(DialogInterface dialog, int which) {
        NumberFormat formatter = NumberFormat.getInstance();

        int r1 = 0;
        int r2 = 0;
        int st = 0;
        int ropx = 0;

        // The three fields must hold integers; empty or non-numeric text is reported and the route
        // is kept.
        try {
            r1 = Integer.parseInt(etR1.getText().toString());
            r2 = Integer.parseInt(etR2.getText().toString());
            st = Integer.parseInt(etSt.getText().toString());
        } catch (NumberFormatException e) {
            controller.showMessage(controller.activity.getString(R.string.dlghint_badnumber));
            controller.busy = 0; // 釋放忙碌標誌
            return;
        }
        // Any step below 10 is replaced by 100, e.g. 5 becomes 100 while 10 is kept.
        if (st < 10)
            st = 100;

        // Positions 0 to 4 map to fixed values. Any other position outside 5 leaves ropx at 0.
        int position = selROP.getSelectedItemPosition();
        if (position == 0)
            ropx = 90; // 綠色
        if (position == 1)
            ropx = 120; // 鮮綠色
        if (position == 2)
            ropx = 150; // 淡綠色
        if (position == 3)
            ropx = 200; // 淺色
        if (position == 4)
            ropx = 255; // 白色
        if (position == 5) { // 自訂顏色
            float i = (float) 0;
            try {
                // Uses the default locale's number format. Unparsable text is caught and leaves 0.
                i = (float) formatter.parse(inputColor.getText().toString()).doubleValue();
            } catch (Exception ex) {
            }
            // Custom value times 25, e.g. 4 gives 100 and 12 gives 300. No upper limit is applied
            // here.
            ropx = (int) (i * 25);
        }

        // Arguments go in the order r2, r1, step, value; keep that order when changing
        // generateRoute.
        boolean success = controller.pointList.generateRoute(r2, r1, st, ropx) == 1;
        // 如果建立串表,更新骨幹
        if (success) {
            controller.mapView.loadUrl("javascript:clearSkyway()"); // 清除骨幹

            for (int i = 0; i < controller.pointList.points.size(); i++) {
                MapPoint pt = controller.pointList.getPoint(i);

                String js = "javascript:AddPt("

                        + String.valueOf(pt.latitude) + ","
                        + String.valueOf(pt.longitude) + ")";

                controller.mapView.loadUrl(js);
            }
        }
        // Released whether or not the route was built.
        controller.busy = 0; // 釋放忙碌標誌
    }
}
