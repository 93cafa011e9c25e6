/*
 * Cancel handler of the gimbal-lock dialog. Unlike GimbalLockOkListener it also clears
 * dialogActive, and like it, it sends no command.
 */
package org.AlviTor;

import android.content.DialogInterface;

final class GimbalLockCancelListener implements DialogInterface.OnClickListener {
	final MapPanel panel;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Clears both the dialog flag and gimbalLockDialogOpen.
		panel.dialogActive = 0;
		panel.gimbalLockDialogOpen = 0;
	}

	 GimbalLockCancelListener(MapPanel panel) {
		this.panel = panel;
	}
}
