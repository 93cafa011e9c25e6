package org.AlviTor;

import android.content.DialogInterface;

final class DialogDismissListener implements
		DialogInterface.OnClickListener {

	final MapPanel activity;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Only clears the dialog flag; no other state changes.
		activity.dialogActive = 0;
	}

	DialogDismissListener(MapPanel activity) {
		this.activity = activity;
	}
}
