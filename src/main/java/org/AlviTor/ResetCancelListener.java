package org.AlviTor;

import android.content.DialogInterface;

final class ResetCancelListener implements DialogInterface.OnClickListener {
	final MapPanel panel;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Clears both the dialog flag and dialogStage.
		panel.dialogActive = 0;
		panel.dialogStage = 0;
	}

	 ResetCancelListener(MapPanel panel) {
		this.panel = panel;
	}
}
