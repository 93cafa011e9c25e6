package org.AlviTor;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

import java.util.Locale;

final class InputDialogListener implements DialogInterface.OnClickListener {
  final MapPanel owner;
  private final EditText input;

  InputDialogListener(final MapPanel h, final EditText e) {
    this.owner = h;
    this.input = e;
  }

  /**
   * inputKind picks the action: 1 searches an address, 2 saves points to a .rw file, 3 stores the
   * current map view as a numbered position.
   */
  @Override
  public final void onClick(final DialogInterface d, final int n) {
    if (this.owner.inputKind == 1) {
      (this.owner.loadingDialog = new ProgressDialog(this.owner.activity)).setProgressStyle(0);
      this.owner.loadingDialog.setIndeterminate(false);
      this.owner.loadingDialog.setCancelable(true);
      this.owner.loadingDialog.setMessage(this.owner.activity.getString(R.string.dlghint_searchgeocode));
      this.owner.loadingDialog.show();
      final String address = this.input.getText().toString().replace("\\", "\\\\").replace("'", "\\'");
      final Locale locale = Locale.getDefault();
      final String languages = String.format("%s-%s", new Object[] { locale.getLanguage(), locale.getCountry() });
      final StringBuilder js = new StringBuilder("javascript:gotoaddress('").append(address).append("','')");
      // zh-CN asks the page's geocoder in Chinese; other locales ask it with no language.
      if (languages.equals("zh-CN")) {
        this.owner.mapView.loadUrl("javascript:gotoaddress('" + address + "','zh')");
      } else {
        this.owner.mapView.loadUrl(js.toString());
      }
    } else if (this.owner.inputKind == 2) {
      // The input becomes the file name, e.g. "route" saves to /mnt/sdcard/route.rw.
      this.owner.savePoints("/mnt/sdcard/" + this.input.getText().toString() + ".rw");
    } else if (this.owner.inputKind == 3) {
      this.owner.mapView.loadUrl("javascript:getPosZoom()");
      final String name = this.input.getText().toString();
      // Mode 0 is MODE_PRIVATE; lat, lng and zoom are read from plain keys with fixed
      // defaults.
      final SharedPreferences settings = this.owner.activity.getSharedPreferences("map", 0);
      final float lat = settings.getFloat("lat", 40.0f);
      final float lng = settings.getFloat("lng", 116.794f);
      final int lines = settings.getInt("npos", 0);
      final int level = settings.getInt("zoom", 12);
      // Slots cycle through 1 to 5: npos 0 gives slot 1, 4 gives 5, and 5 wraps back to 1.
      int pos = 1;
      final int npos = lines + 1;
      // 最多保存 5 个位置，超过后从第 1 个重新开始
      if (npos <= 5) {
        pos = npos;
      }
      final String keyname = "name" + String.valueOf(pos);
      final String keyzoom = "zoom" + String.valueOf(pos);
      final String keylat = "lat" + String.valueOf(pos);
      final String keylng = "lng" + String.valueOf(pos);
      final SharedPreferences.Editor editor = settings.edit();
      editor.putString(keyname, name);
      editor.putInt(keyzoom, level);
      editor.putFloat(keylat, lat);
      editor.putFloat(keylng, lng);
      // npos holds the slot just written, so the next save uses the slot after it.
      editor.putInt("npos", pos);
      editor.commit();
    }
  }
}
