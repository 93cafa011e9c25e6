/*
 * Handles a tap in the geocode result list. It reads the tapped row's "latlng" entry, asks the map
 * page to move there when it parses, then closes the list dialog and clears the busy flag.
 */
package org.AlviTor;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

final class GeocodeItemClickListener implements AdapterView.OnItemClickListener {

    final MapPanel controller;

    GeocodeItemClickListener(MapPanel panel) {
        controller = panel;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        HashMap<String, String> item;
        item = (HashMap<String, String>) controller.listView.getItemAtPosition(position);

        String latlng = item.get("latlng");
        // Needs exactly two comma-separated numbers, e.g. "25.03, 121.56" gives 25.03 and 121.56.
        // A missing value, another part count or a non-number skips the page call, but the dialog
        // is still closed.
        String[] parts = latlng == null ? new String[0] : latlng.split(",");
        if (parts.length == 2) {
            try {
                double lat = Double.parseDouble(parts[0].trim());
                double lng = Double.parseDouble(parts[1].trim());
                String js = "javascript:gotoaddress_really(" + String.valueOf(lat) + "," + String.valueOf(lng) + ")";
                controller.mapView.loadUrl(js);
            } catch (NumberFormatException e) {
            }
        }

        controller.currentDialog.dismiss(); // 关闭窗口
        controller.busy = 0; // 釋放忙碌標誌
    }

}
