package org.AlviTor;

import android.content.DialogInterface;

final class CancelDialogListener2 implements DialogInterface.OnClickListener {
	final MapPanel panel;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Only clears the dialog flag.
		panel.dialogActive = 0;
	}

	CancelDialogListener2(MapPanel panel) {
		this.panel = panel;
	}

}
