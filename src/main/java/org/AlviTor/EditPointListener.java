/*
 * Handles OK on the point-action list, branching on owner.selectedIndex, which
 * ChoiceSelectListener records as the user taps an entry. Entry 0 opens an edit form for the point
 * at owner.pointIndex. Its layout and OK listener depend on the session's firmwareVersion, and the
 * form is filled from that point's fields. Entry 1 uploads the point. Entry 2 sets pendingCode 52
 * and shows a confirmation, whose OK in DialogActionListener deletes the point. dialogState goes
 * to 0 on entry and back to 1 while the edit form is open. The form's cancel button,
 * ResetFlagDialogListener, clears it again.
 */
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

  EditPointListener(final MapPanel owner) {
    this.owner = owner;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    // Cleared first, so the upload, delete and unknown-index paths leave no dialog marked as open.
    this.owner.dialogState = 0;
    switch (this.owner.selectedIndex) {
      // Indexes other than 0, 1 and 2 only clear dialogState.
      default:
        return;
      case 0:
        // Below firmwareVersion 120910 the older layout with a speed checkbox is used; newer versions
        // get the speed spinner and default buttons.
        if (this.owner.session.firmwareVersion < 120910) {
          final String title = this.owner.activity.getString(R.string.dlghint_editpt).toString();
          // Set to 1 for as long as the edit form is open. The cancel button resets it to 0.
          this.owner.dialogState = 1;
          final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this.owner.activity);
          final View view = LayoutInflater.from(this.owner.activity).inflate(
              R.layout.ptinfo, null);
          final EditText edtNo = (EditText) view.findViewById(R.id.EditTextNo);
          final EditText edtLat = (EditText) view.findViewById(R.id.EditTextLat);
          final EditText edtLng = (EditText) view.findViewById(R.id.EditTextLng);
          final EditText edtAlt = (EditText) view.findViewById(R.id.EditTextAlt);
          final EditText edtHoverTime = (EditText) view.findViewById(R.id.EditTextxuanting);
          final CheckBox hoverBox = (CheckBox) view.findViewById(R.id.CheckBoxXuanting);
          final MapPoint point = this.owner.pointList.getPoint(this.owner.pointIndex);
          // The number shown is 1-based, so pointIndex 0 displays as "1".
          final String number = String.valueOf(this.owner.pointIndex + 1);
          edtNo.setText(number.subSequence(0, number.length()));
          // String.format without a Locale uses the default locale, so the decimal separator
          // follows the device setting.
          final String latitude = String.format("%.6f", point.latitude);
          edtLat.setText(latitude.subSequence(0, latitude.length()));
          final String longitude = String.format("%.6f", point.longitude);
          edtLng.setText(longitude.subSequence(0, longitude.length()));
          final String altitude = String.format("%d", point.altitude);
          edtAlt.setText(altitude.subSequence(0, altitude.length()));
          final String holdTime = String.format("%d", point.holdTime);
          edtHoverTime.setText(holdTime.subSequence(0, holdTime.length()));
          // In the older layout, speed 1 means the checkbox is checked.
          if (point.speed == 1) {
            hoverBox.setChecked(true);
          } else {
            hoverBox.setChecked(false);
          }
          final Spinner photoSpinner = (Spinner) view.findViewById(R.id.spinner);
          final ArrayAdapter<CharSequence> photoAdapter = ArrayAdapter.createFromResource(this.owner.activity,
              R.array.paizhao, android.R.layout.simple_spinner_item);
          photoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
          photoSpinner.setAdapter(photoAdapter);
          // pointType 100 maps to spinner entry 5; other values are used directly as the index.
          int choice = point.pointType;
          if (choice == 100) {
            choice = 5;
          }
          photoSpinner.setSelection(choice);
          builder.setTitle(title);
          builder.setView(view);
          // PointOkListener receives the editable fields, the checkbox and the spinner, so it can
          // read their values when OK is pressed.
          builder.setPositiveButton(this.owner.activity.getString(R.string.dlghint_ok).toString(),
              new PointOkListener(this.owner, edtLat, edtLng, edtAlt, edtHoverTime,
                  hoverBox, photoSpinner));
          builder.setNegativeButton(this.owner.activity.getString(R.string.dlghint_cancel).toString(),
              new ResetFlagDialogListener(this.owner));
          builder.create().show();
          return;
        } else {
          final String title = this.owner.activity.getString(R.string.dlghint_editpt).toString();
          this.owner.dialogState = 1;
          final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this.owner.activity);
          final View view = LayoutInflater.from(this.owner.activity).inflate(
              R.layout.ptinfo120910, null);
          final EditText edtNo = (EditText) view.findViewById(R.id.EditTextNo);
          final EditText edtLat = (EditText) view.findViewById(R.id.EditTextLat);
          final EditText edtLng = (EditText) view.findViewById(R.id.EditTextLng);
          final EditText edtAlt = (EditText) view.findViewById(R.id.EditTextAlt);
          final EditText edtHoverTime = (EditText) view.findViewById(R.id.EditTextxuanting);
          final EditText edtUserSpeed = (EditText) view.findViewById(R.id.EditTextMaxSpeedDefineV);
          // Hidden at first. It is shown below only for a non-preset speed, and
          // SpeedSpinnerListener receives it so it can respond to later spinner changes.
          edtUserSpeed.setVisibility(View.GONE);
          final MapPoint point = this.owner.pointList.getPoint(this.owner.pointIndex);
          final String number = String.valueOf(this.owner.pointIndex + 1);
          edtNo.setText(number.subSequence(0, number.length()));
          final String latitude = String.format("%.6f", point.latitude);
          edtLat.setText(latitude.subSequence(0, latitude.length()));
          final String longitude = String.format("%.6f", point.longitude);
          edtLng.setText(longitude.subSequence(0, longitude.length()));
          final String altitude = String.format("%d", point.altitude);
          edtAlt.setText(altitude.subSequence(0, altitude.length()));
          final String holdTime = String.format("%d", point.holdTime);
          edtHoverTime.setText(holdTime.subSequence(0, holdTime.length()));
          // Sentinel values appear as the default text rather than as numbers: altitude 9999 and
          // hold time 65535.
          final String defaultText = this.owner.activity.getString(R.string.dlghint_default).toString();
          if (point.altitude == 9999) {
            edtAlt.setText(defaultText.subSequence(0, defaultText.length()));
          }
          if (point.holdTime == 65535) {
            edtHoverTime.setText(defaultText.subSequence(0, defaultText.length()));
          }
          final Button btnAlt = (Button) view.findViewById(R.id.altmoren);
          final Button btnHoverTime = (Button) view.findViewById(R.id.xuantingmoren);
          // Each default button is given the default text and the field it belongs to.
          btnAlt.setOnClickListener(new AltDefaultListener(this.owner, defaultText, edtAlt));
          btnHoverTime
              .setOnClickListener(new HoverDefaultListener(this.owner, defaultText, edtHoverTime));
          final Spinner photoSpinner = (Spinner) view.findViewById(R.id.spinner);
          final ArrayAdapter<CharSequence> photoAdapter = ArrayAdapter.createFromResource(this.owner.activity,
              R.array.paizhao, android.R.layout.simple_spinner_item);
          photoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
          photoSpinner.setAdapter(photoAdapter);
          int choice = point.pointType;
          if (choice == 100) {
            choice = 5;
          }
          photoSpinner.setSelection(choice);
          // Five preset speeds come first, with the user-defined entry last at index 5, the index
          // the else branch below selects.
          final List speedOptions = new ArrayList();
          speedOptions.add(String.format("%.1f m/s", 3.6));
          speedOptions.add(String.format("%.1f m/s", 4.8));
          speedOptions.add(String.format("%.1f m/s", 6.0));
          speedOptions.add(String.format("%.1f m/s", 8.0));
          speedOptions.add(String.format("%.1f m/s", 10.2));
          speedOptions.add(this.owner.activity.getString(R.string.maxspeed_userdefine).toString());
          final Spinner speedSpinner = (Spinner) view.findViewById(R.id.spinnerV);
          ArrayAdapter<String> speedAdapter;
          speedAdapter = new ArrayAdapter<String>(this.owner.activity,
              android.R.layout.simple_spinner_item, speedOptions);
          speedAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
          speedSpinner.setAdapter(speedAdapter);
          speedSpinner.setOnItemSelectedListener(new SpeedSpinnerListener(
              this.owner, edtUserSpeed));
          // Stored speed is in units of 1/25 m/s, which matches the labels: 90/25 = 3.6, 120/25 =
          // 4.8, 150/25 = 6.0, 200/25 = 8.0 and 255/25 = 10.2. These map to entries 0 to 4.
          int maxSpeedChoice;
          if (point.speed == 90) {
            maxSpeedChoice = 0;
          } else if (point.speed == 120) {
            maxSpeedChoice = 1;
          } else if (point.speed == 150) {
            maxSpeedChoice = 2;
          } else if (point.speed == 200) {
            maxSpeedChoice = 3;
          } else if (point.speed == 255) {
            maxSpeedChoice = 4;
          } else {
            maxSpeedChoice = 5;
            // Any other stored value is shown in the user-defined field. For example, speed 100
            // gives 100 / 25.0 = "4.0".
            final String userMaxSpeed = String.format("%.1f", point.speed / 25.0f);
            edtUserSpeed.setText(userMaxSpeed.subSequence(0, userMaxSpeed.length()));
            edtUserSpeed.setVisibility(View.VISIBLE);
          }
          speedSpinner.setSelection(maxSpeedChoice);
          builder.setTitle(title);
          builder.setView(view);
          // PointSaveListener also receives the default text and both speed widgets, along with
          // the user speed field.
          builder.setPositiveButton(this.owner.activity.getString(R.string.dlghint_ok).toString(),
              new PointSaveListener(this.owner, edtLat, edtLng, edtAlt, defaultText,
                  edtHoverTime, photoSpinner, speedSpinner, edtUserSpeed));
          builder.setNegativeButton(this.owner.activity.getString(R.string.dlghint_cancel).toString(),
              new ResetFlagDialogListener(this.owner));
          builder.create().show();
          return;
        }
      case 1:
        this.owner.uploadPoint(this.owner.pointIndex);
        return;
      case 2:
        // Code 52 makes DialogActionListener remove pointIndex when the confirmation is accepted.
        this.owner.pendingCode = 52;
        this.owner.createConfirmDialog(this.owner.activity.getString(R.string.dlghint_delpt).toString()).show();
        return;
    }
  }
}
