package org.AlviTor;

import android.content.DialogInterface;

final class ResetCListener implements DialogInterface.OnClickListener {

	final MapPanel activity;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Resets pointMode only; dialogActive is left unchanged.
		activity.dialogStage = 0;
	}

	ResetCListener(MapPanel activity) {
		this.activity = activity;
	}
}
