/*
 * Dialog button handler whose only effect is clearing the panel's dialogActive flag to 0.
 */
package org.AlviTor;

import android.content.DialogInterface;

final class DialogDismissListener implements
		DialogInterface.OnClickListener {

	final MapPanel panel;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		panel.dialogActive = 0;
	}

	DialogDismissListener(MapPanel panel) {
		this.panel = panel;
	}
}
