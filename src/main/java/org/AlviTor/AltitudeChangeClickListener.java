package org.AlviTor;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;

final class AltitudeChangeClickListener implements View.OnClickListener {
	private final EditText altitudeText;
	final MapPanel activity;
	@Override
	public void onClick(View view) {
		Editable editable = altitudeText.getText();
		String s = editable.toString();
		// The entered text is copied into heightText before the prompt, so it is already in place
		// when the confirmation runs.
		activity.targetAltEdit.setText(s.subSequence(0, s.length()));
		// Set before show() so the confirm handler runs the altitude action.
		activity.pendingCode = 106;
		activity.createConfirmDialog(
				activity.activity.getString(R.string.dlghint_genggaigaodu).toString()).show();
	}

	 AltitudeChangeClickListener(MapPanel activity, EditText altitudeText) {
		this.activity = activity;
		this.altitudeText = altitudeText;
	}

}
