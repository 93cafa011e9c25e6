package org.AlviTor;

import android.content.DialogInterface;

final class ResetCListener implements DialogInterface.OnClickListener {

	final MapPanel panel;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Resets dialogStage only; dialogActive is left unchanged.
		panel.dialogStage = 0;
	}

	ResetCListener(MapPanel panel) {
		this.panel = panel;
	}
}
