package org.AlviTor;

import android.view.View;
import android.widget.EditText;

final class AltitudeChangeClickListener implements View.OnClickListener {
	private final EditText altitudeText;
	final MapPanel panel;
	@Override
	public void onClick(View view) {
		String s = altitudeText.getText().toString();
		// The entered text is copied into targetAltEdit before the prompt, so it is already in place
		// when the confirmation runs.
		panel.targetAltEdit.setText(s.subSequence(0, s.length()));
		// Set before show() so the confirm handler runs the altitude action.
		panel.pendingCode = 106;
		panel.createConfirmDialog(
				panel.activity.getString(R.string.dlghint_genggaigaodu).toString()).show();
	}

	 AltitudeChangeClickListener(MapPanel panel, EditText altitudeText) {
		this.panel = panel;
		this.altitudeText = altitudeText;
	}

}
