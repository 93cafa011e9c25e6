package org.AlviTor;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import org.RenraRex.MapPoint;
import org.RenraRex.MapTile;
import org.RenraRex.TileDownloader2;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Methods exposed to the map page's JavaScript. WebView calls them on its own background thread,
 * not the UI thread; those that touch views or dialogs call themselves again on the UI thread.
 */
public final class MapJsInterface {
    final MapPanel controller;

    public MapJsInterface(MapPanel m) {
        controller = m;
    }

    @JavascriptInterface
    public final void showToast(String toast) {
        Toast.makeText(controller.activity, toast, Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public final void setPosZoom(int zoomlevel, float lat, float lng) {
        // Mode 0 is MODE_PRIVATE. The stored view is what the map restores from.
        SharedPreferences settings = controller.activity.getSharedPreferences("map", 0);
        SharedPreferences.Editor editor = settings.edit();

        editor.putInt("zoom", zoomlevel);
        editor.putFloat("lat", lat);
        editor.putFloat("lng", lng);
        editor.putInt("first", 100);
        // commit() writes synchronously before setting the moved flag.
        editor.commit();

        // bounds_changed() sets this back to 0.
        controller.hintState = 1; // 設置旗標地圖 已縮放或已移動

    }

    @JavascriptInterface
    public final void getMapBounds(int zoomlevel, double north, double west, double south, double east) {
        // North/west form the top-left corner and south/east the bottom-right. The zoom stored
        // here is the base for the download target zoom.
        controller.mapSettings.topLeft.setLatitude(north);
        controller.mapSettings.topLeft.setLongitude(west);
        controller.mapSettings.bottomRight.setLatitude(south);
        controller.mapSettings.bottomRight.setLongitude(east);
        controller.mapSettings.zoom = zoomlevel;
    }

    @JavascriptInterface
    public final boolean isFileExists(String filename) {
        File f = new File(filename);
        return f.exists();
    }

    @JavascriptInterface
    public final String getTilePathString() {
        return controller.mapSettings.cacheDir;
    }

    @JavascriptInterface
    public final void SaveMapTile(int x, int y, int zoom) {
        MapTile t = new MapTile(x, y, zoom);
        // Only queues the tile in TileDownloader2's static list; no duplicate check is made here.
        TileDownloader2.pending.add(t);
    }

    /**
     * Returns a fixed value, independent of any map or GPS state; the same holds for getLongitude.
     */
    @JavascriptInterface
    public final double getLatitude() {
        return 40.100000;
    }

    @JavascriptInterface
    public final double getLongitude() {
        return 120.794000;
    }

    @JavascriptInterface
//   提供 Java 方法 外部 JavaScript 調用
    public final String getTileDownLoadAddress(int x, int y, int zoom) {
        // urlFormat must take three arguments in the order x, y, zoom. E.g. "%d/%d/%d" with 3, 5,
        // 4 gives "3/5/4".
        return String.format(
                controller.mapSettings.urlPattern, x, y, zoom);
    }

    @SuppressWarnings("unchecked")
    @JavascriptInterface
    public final void getGeoCode(String data) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            controller.activity.runOnUiThread(() -> getGeoCode(data));
            return;
        }
        controller.busy = 1; // 設定忙碌標誌
        String[] array = data.split(",");
        int count = 0;
        String l1;

        // Cleared first so the adapter shows only this search's results.
        controller.pointsCache.clear();

        // Integer division drops a partial trailing record, e.g. 12 fields give 2 records. An
        // empty string splits to one field and gives none.
        for (int i = 0; i < (array.length) / 5; i++) {
            count++;
            Map item = new HashMap<String, String>();
            l1 = array[i * 5 + 3];
            l1 = l1 + "\t" + array[i * 5 + 4];

            item.put("location", array[i * 5 + 0]);
            item.put("city", l1);
            item.put("latlng", array[i * 5 + 1] + "," + array[i * 5 + 2]);

            controller.pointsCache.add(item);
        }
        // 清除进度框
        if (controller.loadingDialog != null) {
            controller.loadingDialog.dismiss();
            controller.loadingDialog = null;
        }
        // 顯示找到地址 列表
        if (count != 0) {
            String title = controller.activity.getString(R.string.locatemap_searchresultlist);
            controller.busy = 1; // 設定忙碌標誌
            AlertDialog.Builder setting = new AlertDialog.Builder(
                    controller.activity);
            setting.setTitle(title);

            LayoutInflater factory = LayoutInflater.from(controller.activity);
            final View view = factory.inflate(
                    R.layout.geocodelistview, null);

            controller.listView = (ListView) view.findViewById(R.id.geocodelistview);

            controller.listAdapter = new SimpleAdapter(controller.activity, controller.pointsCache,
                    R.layout.geocodelistitem,

                    new String[]{"location", "city", "latlng"},

                    new int[]{R.id.textView1, R.id.textView2, R.id.textView3});

            controller.listView.setAdapter(controller.listAdapter);
            controller.listView.setOnItemClickListener(new GeocodeItemClickListener(controller));

            setting.setView(view);
            setting.setNegativeButton(controller.activity.getString(R.string.dlghint_cancel),
                    new GeocodeDismissListener(controller));

            controller.currentDialog = setting.create();
            controller.currentDialog.show();
        } else {
            controller.showMessage(controller.activity.getString(R.string.dlghint_Nosearchgeocode));
        }
        // Left set while the result list is showing; the list's own listeners clear it.
        if (count == 0) controller.busy = 0; // 釋放忙碌標誌
    }

    @JavascriptInterface
    public final void bounds_changed() {
        controller.hintState = 0;
    }

    @JavascriptInterface
    public final void setText(String str) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            controller.activity.runOnUiThread(() -> setText(str));
            return;
        }

        // subSequence(0, length) covers the whole string.
        controller.toolHintView.setText(str.subSequence(0, str.length()));

    }

    @JavascriptInterface
    public final void setFlyto(double lat, double lng) {
        // A new target is accepted only while flyMode is 0, and the scale restarts at 1.0.
        if (controller.gpsMode == 0) {
            controller.flyScale = 1.0f;
            controller.targetLat = (float) lat;
            controller.targetLng = (float) lng;
        }
    }

    @JavascriptInterface
    public final void Addpt(float x, float y) {
        MapPoint pt = new MapPoint();
        pt.latitude = x;
        pt.longitude = y;
        pt.speed = 90;
        pt.holdTime = 0;

        // Only the first point of the list gets flags 0xffff.
        if (controller.pointList.points.size() == 0) pt.holdTime = 0xffff;
        // Sessions with versionCode below 120910 get heading 0 and size 100 instead of heading 90.
        if (controller.session.versionCode < 120910) {
            // 舊版格式
            pt.speed = 0;
            pt.altitude = 100;
        }

        controller.pointList.addPoint(pt);
    }

    @JavascriptInterface
    public final void Updatept(float x, float y, int index) {
        // The point returned is changed in place and then written back at the same index.
        MapPoint pt = controller.pointList.getPoint(index);
        new MapPoint();
        pt.latitude = x;
        pt.longitude = y;

        controller.pointList.setPoint(index, pt);
    }

    @JavascriptInterface
    public final void Select(int pt) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            controller.activity.runOnUiThread(() -> Select(pt));
            return;
        }
        // Stored for the choice dialog's listeners to act on.
        controller.pointIndex = pt; // 全域變數

        String title = controller.activity.getString(R.string.dlghint_selectno).toString();

        controller.busy = 1; // 設定忙碌標誌
        // Must match the initially checked item 0 passed to setSingleChoiceItems.
        controller.selectedIndex = 0;
        AlertDialog.Builder setting = new AlertDialog.Builder(
                controller.activity);
        setting.setTitle(title);
        setting.setSingleChoiceItems(R.array.pt, 0,
                new ChoiceSelectListener(controller));
        setting.setPositiveButton(
                controller.activity.getString(R.string.dlghint_ok).toString(),
                new EditPointListener(controller));
        setting.setNegativeButton(
                controller.activity.getString(R.string.dlghint_cancel).toString(),
                new ResetFlagButtonListener(controller));

        AlertDialog choiceDialog = setting.create();
        choiceDialog.show();
    }
}
