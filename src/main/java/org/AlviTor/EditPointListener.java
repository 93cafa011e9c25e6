package org.AlviTor;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import org.RenraRex.MapPoint;

final class EditPointListener implements DialogInterface.OnClickListener {
  final MapPanel owner;

  EditPointListener(final MapPanel h) {
    this.owner = h;
  }

  /**
   * Acts on the menu choice: 0 edits the point, 1 updates its status, 2 asks to confirm deleting
   * it, any other index does nothing.
   */
  @Override
  public final void onClick(final DialogInterface d, final int w) {
    this.owner.dialogState = 0;
    switch (this.owner.selectedIndex) {
      default:
        return;
      case 0:
        // Below versionCode 120910 the older layout with a speed checkbox is used; newer versions
        // get the speed spinner and default buttons.
        if (this.owner.session.versionCode < 120910) {
          final String s = this.owner.activity.getString(R.string.dlghint_editpt).toString();
          // dialogState 1 marks the edit dialog as open until a button handler resets it.
          this.owner.dialogState = 1;
          final android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(this.owner.activity);
          final View view = LayoutInflater.from(this.owner.activity).inflate(
              R.layout.ptinfo, null);
          final EditText edtNo = (EditText) view.findViewById(R.id.EditTextNo);
          final EditText edtLat = (EditText) view.findViewById(R.id.EditTextLat);
          final EditText edtLng = (EditText) view.findViewById(R.id.EditTextLng);
          final EditText edtAlt = (EditText) view.findViewById(R.id.EditTextAlt);
          final EditText edtHoverTime = (EditText) view.findViewById(R.id.EditTextxuanting);
          final CheckBox cbxFly = (CheckBox) view.findViewById(R.id.CheckBoxXuanting);
          // pointIndex must be a valid index into pointList.
          final MapPoint mp = this.owner.pointList.getPoint(this.owner.pointIndex);
          // The number shown is 1-based, e.g. index 0 shows 1.
          final String no = String.valueOf(this.owner.pointIndex + 1);
          edtNo.setText(no.subSequence(0, no.length()));
          final String latitude = String.format("%.6f", mp.latitude);
          edtLat.setText(latitude.subSequence(0, latitude.length()));
          final String longitude = String.format("%.6f", mp.longitude);
          edtLng.setText(longitude.subSequence(0, longitude.length()));
          final String altitude = String.format("%d", mp.altitude);
          edtAlt.setText(altitude.subSequence(0, altitude.length()));
          final String xuantingshijian = String.format("%d", mp.holdTime);
          edtHoverTime.setText(xuantingshijian.subSequence(0, xuantingshijian.length()));
          // In the older layout, speedCode 1 means the checkbox is checked.
          if (mp.speed == 1) {
            cbxFly.setChecked(true);
          } else {
            cbxFly.setChecked(false);
          }
          final Spinner spinPz = (Spinner) view.findViewById(R.id.spinner);
          final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this.owner.activity,
              R.array.paizhao, android.R.layout.simple_spinner_item);
          adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
          spinPz.setAdapter(adapter);
          // pictureMode 100 maps to spinner entry 5; other values are used directly as the index.
          int choice = mp.pointType;
          if (choice == 100) {
            choice = 5;
          }
          spinPz.setSelection(choice);
          alert.setTitle(s);
          alert.setView(view);
          alert.setPositiveButton(this.owner.activity.getString(R.string.dlghint_ok).toString(),
              new PointOkListener(this.owner, edtLat, edtLng, edtAlt, edtHoverTime,
                  cbxFly, spinPz));
          alert.setNegativeButton(this.owner.activity.getString(R.string.dlghint_cancel).toString(),
              new ResetFlagClickListener(this.owner));
          alert.create().show();
          return;
        } else {
          final String s = this.owner.activity.getString(R.string.dlghint_editpt).toString();
          this.owner.dialogState = 1;
          final android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(this.owner.activity);
          final View view = LayoutInflater.from(this.owner.activity).inflate(
              R.layout.ptinfo120910, null);
          final EditText edtNo = (EditText) view.findViewById(R.id.EditTextNo);
          final EditText edtLat = (EditText) view.findViewById(R.id.EditTextLat);
          final EditText edtLng = (EditText) view.findViewById(R.id.EditTextLng);
          final EditText edtAlt = (EditText) view.findViewById(R.id.EditTextAlt);
          final EditText edtHoverTime = (EditText) view.findViewById(R.id.EditTextxuanting);
          final EditText edtUserSpeed = (EditText) view.findViewById(R.id.EditTextMaxSpeedDefineV);
          // The custom speed field stays hidden unless the stored code is not a preset.
          edtUserSpeed.setVisibility(View.GONE);
          final MapPoint mp = this.owner.pointList.getPoint(this.owner.pointIndex);
          final String no = String.valueOf(this.owner.pointIndex + 1);
          edtNo.setText(no.subSequence(0, no.length()));
          final String latitude = String.format("%.6f", mp.latitude);
          edtLat.setText(latitude.subSequence(0, latitude.length()));
          final String longitude = String.format("%.6f", mp.longitude);
          edtLng.setText(longitude.subSequence(0, longitude.length()));
          final String altitude = String.format("%d", mp.altitude);
          edtAlt.setText(altitude.subSequence(0, altitude.length()));
          final String xuantingshijian = String.format("%d", mp.holdTime);
          edtHoverTime.setText(xuantingshijian.subSequence(0, xuantingshijian.length()));
          final String moren = this.owner.activity.getString(R.string.dlghint_default).toString();
          // Altitude 9999 and hover time 65535 mean default and are shown as the default label
          // instead of a number.
          if (mp.altitude == 9999) {
            edtAlt.setText(moren.subSequence(0, moren.length()));
          }
          if (mp.holdTime == 65535) {
            edtHoverTime.setText(moren.subSequence(0, moren.length()));
          }
          final Button btnAlt = (Button) view.findViewById(R.id.altmoren);
          final Button btnHoverTime = (Button) view.findViewById(R.id.xuantingmoren);
          btnAlt.setOnClickListener(new AltDefaultListener(this.owner, moren, edtAlt));
          btnHoverTime
              .setOnClickListener(new HoverDefaultListener(this.owner, moren, edtHoverTime));
          final Spinner spinPz = (Spinner) view.findViewById(R.id.spinner);
          final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this.owner.activity,
              R.array.paizhao, android.R.layout.simple_spinner_item);
          adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
          spinPz.setAdapter(adapter);
          int choice = mp.pointType;
          if (choice == 100) {
            choice = 5;
          }
          spinPz.setSelection(choice);
          // Five preset speeds plus a user-defined entry at index 5; the order must match
          // maxSpeedChoice below.
          final List strList = new ArrayList();
          strList.add(String.format("%.1f m/s", 3.6));
          strList.add(String.format("%.1f m/s", 4.8));
          strList.add(String.format("%.1f m/s", 6.0));
          strList.add(String.format("%.1f m/s", 8.0));
          strList.add(String.format("%.1f m/s", 10.2));
          strList.add(this.owner.activity.getString(R.string.maxspeed_userdefine).toString());
          final Spinner spinSpeed = (Spinner) view.findViewById(R.id.spinnerV);
          ArrayAdapter<String> adapterSpeed;
          adapterSpeed = new ArrayAdapter<String>(this.owner.activity,
              android.R.layout.simple_spinner_item, strList);
          adapterSpeed.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
          spinSpeed.setAdapter(adapterSpeed);
          spinSpeed.setOnItemSelectedListener(new SpeedSpinnerListener(
              this.owner, edtUserSpeed));
          int maxSpeedChoice;
          // Preset codes are speed times 25: 90, 120, 150, 200 and 255 give 3.6, 4.8, 6.0, 8.0 and
          // 10.2 m/s.
          if (mp.speed == 90) {
            maxSpeedChoice = 0;
          } else if (mp.speed == 120) {
            maxSpeedChoice = 1;
          } else if (mp.speed == 150) {
            maxSpeedChoice = 2;
          } else if (mp.speed == 200) {
            maxSpeedChoice = 3;
          } else if (mp.speed == 255) {
            maxSpeedChoice = 4;
          } else {
            // Any other code is shown as code/25 in the custom field, e.g. 175 gives 7.0 m/s.
            maxSpeedChoice = 5;
            final String userMaxSpeed = String.format("%.1f", mp.speed / 25.0f);
            edtUserSpeed.setText(userMaxSpeed.subSequence(0, userMaxSpeed.length()));
            edtUserSpeed.setVisibility(View.VISIBLE);
          }
          spinSpeed.setSelection(maxSpeedChoice);
          alert.setTitle(s);
          alert.setView(view);
          alert.setPositiveButton(this.owner.activity.getString(R.string.dlghint_ok).toString(),
              new PointSaveListener(this.owner, edtLat, edtLng, edtAlt, moren,
                  edtHoverTime, spinPz, spinSpeed, edtUserSpeed));
          alert.setNegativeButton(this.owner.activity.getString(R.string.dlghint_cancel).toString(),
              new ResetFlagDialogListener(this.owner));
          alert.create().show();
          return;
        }
      case 1:
        this.owner.updatePointStatus(this.owner.pointIndex);
        return;
      case 2:
        // Action 52 makes the confirm dialog's OK delete the point at pointIndex.
        this.owner.pendingCode = 52;
        this.owner.createConfirmDialog(this.owner.activity.getString(R.string.dlghint_delpt).toString()).show();
        return;
    }
  }
}
