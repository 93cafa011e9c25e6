package org.AlviTor;

import android.content.DialogInterface;

final class CancelDialogListener2 implements DialogInterface.OnClickListener {
	final MapPanel activity;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Only clears the dialog flag.
		activity.dialogActive = 0;
	}

	CancelDialogListener2(MapPanel activity2) {
		activity = activity2;
	}

}
