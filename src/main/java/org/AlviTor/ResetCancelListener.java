package org.AlviTor;

import android.content.DialogInterface;

final class ResetCancelListener implements DialogInterface.OnClickListener {
	final MapPanel activity;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Clears both the dialog flag and pointMode.
		activity.dialogActive = 0;
		activity.dialogStage = 0;
	}

	 ResetCancelListener(MapPanel activity) {
		this.activity = activity;
	}
}
