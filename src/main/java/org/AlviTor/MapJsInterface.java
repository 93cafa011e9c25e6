/*
 * Bridge that the map's web page calls into. The page reports its view: position and zoom go to
 * the "map" preferences, and bounds and zoom go to mapSettings. The page also queues tiles, reads
 * the tile directory and URL pattern, and passes geocode results, route-point edits and hint text.
 * Field-only writers run on the calling thread; getGeoCode, setText and Select re-post to the UI
 * thread. getGeoCode and Select set panel.busy to 1 before opening a dialog whose listeners hold
 * the panel.
 */
package org.AlviTor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import org.RenraRex.MapPoint;
import org.RenraRex.MapTile;
import org.RenraRex.TileQueueDownloader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Methods exposed to the map page's JavaScript. WebView calls them on its own background thread,
 * not the UI thread; those that touch views or dialogs call themselves again on the UI thread.
 */
public final class MapJsInterface {
    final MapPanel panel;

    public MapJsInterface(MapPanel mapPanel) {
        panel = mapPanel;
    }

    @JavascriptInterface
    public final void showToast(String toast) {
        Toast.makeText(panel.activity, toast, Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public final void setPosZoom(int zoomlevel, float lat, float lng) {
        // The stored view is what the map restores from.
        SharedPreferences settings = panel.activity.getSharedPreferences("map", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putInt("zoom", zoomlevel);
        editor.putFloat("lat", lat);
        editor.putFloat("lng", lng);
        editor.putInt("first", 100);
        // commit() writes the values to the "map" preferences file synchronously before returning.
        editor.commit();

        // bounds_changed sets hintState back to 0, so the field shows which of the two page
        // callbacks ran last.
        panel.hintState = 1; // 設置旗標地圖 已縮放或已移動

    }

    @JavascriptInterface
    public final void getMapBounds(int zoomlevel, double north, double west, double south, double east) {
        // North and west become the top-left corner, south and east the bottom-right;
        // DownMapOkListener later derives maxZoom from the zoom stored here.
        panel.mapSettings.topLeft.setLatitude(north);
        panel.mapSettings.topLeft.setLongitude(west);
        panel.mapSettings.bottomRight.setLatitude(south);
        panel.mapSettings.bottomRight.setLongitude(east);
        panel.mapSettings.zoom = zoomlevel;
    }

    @JavascriptInterface
    public final boolean isFileExists(String filename) {
        // The name comes straight from the page and is checked as given; a relative name resolves
        // against the process working directory.
        File file = new File(filename);
        return file.exists();
    }

    @JavascriptInterface
    public final String getTilePathString() {
        return panel.mapSettings.cacheDir;
    }

    @JavascriptInterface
    public final void SaveMapTile(int x, int y, int zoom) {
        MapTile tile = new MapTile(x, y, zoom);
        // Only queues the tile in TileQueueDownloader's static list; no duplicate check is made here.
        TileQueueDownloader.pending.add(tile);
    }

    @JavascriptInterface
    public final double getLatitude() {
        // Fixed value: the page gets this same latitude on every call.
        return 40.100000;
    }

    @JavascriptInterface
    public final double getLongitude() {
        // Fixed value: the page gets this same longitude on every call.
        return 120.794000;
    }

    /**
     * String.format throws if urlPattern needs more than three values or a non-integer conversion;
     * extra arguments the pattern does not use are ignored.
     */
    @JavascriptInterface
//   提供 Java 方法 外部 JavaScript 調用
    public final String getTileDownLoadAddress(int x, int y, int zoom) {
        // urlPattern must take three arguments in the order x, y, zoom. E.g. "%d/%d/%d" with 3, 5,
        // 4 gives "3/5/4".
        return String.format(
                panel.mapSettings.urlPattern, x, y, zoom);
    }

    @SuppressWarnings("unchecked")
    @JavascriptInterface
    public final void getGeoCode(String data) {
        // The page's call returns at once; the re-posted call does the list and dialog work on the
        // UI thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            panel.activity.runOnUiThread(() -> getGeoCode(data));
            return;
        }
        panel.busy = 1; // 設定忙碌標誌
        // A null data string throws here.
        String[] fields = data.split(",");
        int count = 0;
        String city;

        // searchResults is the list the SimpleAdapter below reads, so it is emptied and refilled
        // in place rather than replaced.
        panel.searchResults.clear();

        // Each result is five fields: location, lat, lng, then two parts joined by a tab into
        // "city". E.g. "Park,25.0,121.5,Taipei,TW" gives latlng "25.0,121.5" and city
        // "Taipei\tTW". Leftover fields short of five are dropped by the integer division.
        for (int i = 0; i < (fields.length) / 5; i++) {
            count++;
            Map item = new HashMap<String, String>();
            city = fields[i * 5 + 3];
            city = city + "\t" + fields[i * 5 + 4];

            item.put("location", fields[i * 5 + 0]);
            item.put("city", city);
            item.put("latlng", fields[i * 5 + 1] + "," + fields[i * 5 + 2]);

            panel.searchResults.add(item);
        }
        // 清除进度框
        if (panel.loadingDialog != null) {
            panel.loadingDialog.dismiss();
            panel.loadingDialog = null;
        }
        // 顯示找到地址 列表
        if (count != 0) {
            String title = panel.activity.getString(R.string.locatemap_searchresultlist);
            panel.busy = 1; // 設定忙碌標誌
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    panel.activity);
            builder.setTitle(title);

            LayoutInflater inflater = LayoutInflater.from(panel.activity);
            final View view = inflater.inflate(
                    R.layout.geocodelistview, null);

            // The list view is kept on the panel because GeocodeItemClickListener reads the tapped
            // row back through panel.listView.
            panel.listView = view.findViewById(R.id.geocodelistview);

            // Each row's "location", "city" and "latlng" values fill textView1, textView2 and
            // textView3 of a geocodelistitem view.
            panel.listAdapter = new SimpleAdapter(panel.activity, panel.searchResults,
                    R.layout.geocodelistitem,

                    new String[]{"location", "city", "latlng"},

                    new int[]{R.id.textView1, R.id.textView2, R.id.textView3});

            panel.listView.setAdapter(panel.listAdapter);
            panel.listView.setOnItemClickListener(new GeocodeItemClickListener(panel));

            builder.setView(view);
            builder.setNegativeButton(panel.activity.getString(R.string.dlghint_cancel),
                    new GeocodeDismissListener(panel));

            // Stored on the panel so GeocodeItemClickListener can dismiss this dialog after a tap.
            panel.currentDialog = builder.create();
            panel.currentDialog.show();
        } else {
            // With no results only a message is shown, and the busy flag is released just below.
            panel.showMessage(panel.activity.getString(R.string.dlghint_Nosearchgeocode));
        }
        // Left set while the result list is showing; the list's own listeners clear it.
        if (count == 0) panel.busy = 0; // 釋放忙碌標誌
    }

    /**
     * The page reports that the map bounds changed; hintState stays 0 until the next setPosZoom.
     */
    @JavascriptInterface
    public final void bounds_changed() {
        panel.hintState = 0;
    }

    @JavascriptInterface
    public final void setText(String str) {
        // Re-posted like getGeoCode, since toolHintView may only be changed on the thread that
        // created it.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            panel.activity.runOnUiThread(() -> setText(str));
            return;
        }

        // subSequence over 0 to length passes the whole string.
        panel.toolHintView.setText(str.subSequence(0, str.length()));

    }

    @JavascriptInterface
    public final void setFlyto(double lat, double lng) {
        // A new target is accepted only while gpsMode is 0, and the scale restarts at 1.0.
        if (panel.gpsMode == 0) {
            panel.flyScale = 1.0f;
            panel.targetLat = (float) lat;
            panel.targetLng = (float) lng;
        }
    }

    @JavascriptInterface
    public final void Addpt(float lat, float lng) {
        // Each new point starts with speed 90 and hold time 0; the two checks below may override
        // these.
        MapPoint pt = new MapPoint();
        pt.latitude = lat;
        pt.longitude = lng;
        pt.speed = 90;
        pt.holdTime = 0;

        // Only the first point of the list gets hold time 0xffff.
        if (panel.pointList.points.size() == 0) pt.holdTime = 0xffff;
        // Sessions with firmwareVersion below 120910 get speed 0 and altitude 100 instead of speed 90.
        if (panel.session.firmwareVersion < 120910) {
            // 舊版格式
            pt.speed = 0;
            pt.altitude = 100;
        }

        panel.pointList.addPoint(pt);
    }

    @JavascriptInterface
    public final void Updatept(float lat, float lng, int index) {
        // index must name an existing point. Only latitude and longitude change before the point
        // is written back at the same index, so speed, altitude and hold time stay as they were.
        MapPoint pt = panel.pointList.getPoint(index);
        pt.latitude = lat;
        pt.longitude = lng;

        panel.pointList.setPoint(index, pt);
    }

    @JavascriptInterface
    public final void Select(int index) {
        // Re-posted to the UI thread like getGeoCode, because this method builds and shows a
        // dialog.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            panel.activity.runOnUiThread(() -> Select(index));
            return;
        }
        // The point index is stored on the panel before the dialog opens, so it is already set
        // when any button is pressed.
        panel.pointIndex = index; // 全域變數

        String title = panel.activity.getString(R.string.dlghint_selectno).toString();

        panel.busy = 1; // 設定忙碌標誌
        // selectedIndex starts at 0 to match the preselected first item passed to
        // setSingleChoiceItems below.
        panel.selectedIndex = 0;
        AlertDialog.Builder builder = new AlertDialog.Builder(
                panel.activity);
        builder.setTitle(title);
        // Item taps go to ChoiceSelectListener, OK to EditPointListener and Cancel to
        // ResetFlagDialogListener, each given the panel.
        builder.setSingleChoiceItems(R.array.pt, 0,
                new ChoiceSelectListener(panel));
        builder.setPositiveButton(
                panel.activity.getString(R.string.dlghint_ok).toString(),
                new EditPointListener(panel));
        builder.setNegativeButton(
                panel.activity.getString(R.string.dlghint_cancel).toString(),
                new ResetFlagDialogListener(panel));

        AlertDialog choiceDialog = builder.create();
        choiceDialog.show();
    }
}
