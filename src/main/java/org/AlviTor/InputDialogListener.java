/*
 * Handles OK on a text-input dialog, with owner.inputKind deciding what the typed text means. Kind
 * 1 is an address, sent to the map page's gotoaddress function while a spinner dialog is shown.
 * Kind 2 is a file name, saved as /mnt/sdcard/<text>.rw through owner.savePoints. Kind 3 is a
 * label for the current map position, written into one of five rotating slots in the "map"
 * preferences.
 */
package org.AlviTor;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

import java.util.Locale;

final class InputDialogListener implements DialogInterface.OnClickListener {
  final MapPanel owner;
  private final EditText input;

  InputDialogListener(final MapPanel owner, final EditText input) {
    this.owner = owner;
    this.input = input;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    if (this.owner.inputKind == 1) {
      (this.owner.loadingDialog = new ProgressDialog(this.owner.activity)).setProgressStyle(ProgressDialog.STYLE_SPINNER);
      this.owner.loadingDialog.setIndeterminate(false);
      this.owner.loadingDialog.setCancelable(true);
      this.owner.loadingDialog.setMessage(this.owner.activity.getString(R.string.dlghint_searchgeocode));
      this.owner.loadingDialog.show();
      // Backslashes are doubled before quotes are escaped, so the text stays inside the
      // single-quoted JavaScript string. Reversing the order would double the backslash added for
      // each quote. For example, it's becomes it\'s.
      final String address = this.input.getText().toString().replace("\\", "\\\\").replace("'", "\\'");
      final Locale locale = Locale.getDefault();
      final String languageTag = String.format("%s-%s", locale.getLanguage(), locale.getCountry());
      final StringBuilder js = new StringBuilder("javascript:gotoaddress('").append(address).append("','')");
      // zh-CN asks the page's geocoder in Chinese; other locales ask it with no language.
      if (languageTag.equals("zh-CN")) {
        this.owner.mapView.loadUrl("javascript:gotoaddress('" + address + "','zh')");
      } else {
        this.owner.mapView.loadUrl(js.toString());
      }
    } else if (this.owner.inputKind == 2) {
      // For example, typing route saves to /mnt/sdcard/route.rw.
      this.owner.savePoints("/mnt/sdcard/" + this.input.getText().toString() + ".rw");
    } else if (this.owner.inputKind == 3) {
      this.owner.mapView.loadUrl("javascript:getPosZoom()");
      final String name = this.input.getText().toString();
      // lat, lng and zoom are read from plain keys with fixed defaults.
      final SharedPreferences settings = this.owner.activity.getSharedPreferences("map", Context.MODE_PRIVATE);
      // When no value has been stored yet, fixed defaults apply: 40.0 and 116.794 for the
      // position, and zoom 12.
      final float lat = settings.getFloat("lat", 40.0f);
      final float lng = settings.getFloat("lng", 116.794f);
      final int lastSlot = settings.getInt("npos", 0);
      final int zoom = settings.getInt("zoom", 12);
      int slot = 1;
      // Slots rotate from 1 to 5. For example, npos 2 gives slot 3, while npos 5 gives 6, which
      // exceeds 5, so slot 1 is overwritten.
      final int nextSlot = lastSlot + 1;
      // 最多保存 5 个位置，超过后从第 1 个重新开始
      if (nextSlot <= 5) {
        slot = nextSlot;
      }
      final String nameKey = "name" + String.valueOf(slot);
      final String zoomKey = "zoom" + String.valueOf(slot);
      final String latKey = "lat" + String.valueOf(slot);
      final String lngKey = "lng" + String.valueOf(slot);
      final SharedPreferences.Editor editor = settings.edit();
      editor.putString(nameKey, name);
      editor.putInt(zoomKey, zoom);
      editor.putFloat(latKey, lat);
      editor.putFloat(lngKey, lng);
      // Saving the slot just used makes the next save go to the following slot.
      editor.putInt("npos", slot);
      editor.commit();
    }
  }
}
