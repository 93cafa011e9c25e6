/*
 * Handles the confirm press of the skyway-mode choice by turning the panel's selected item into a
 * one-byte command and sending it through the panel's session.
 */
package org.AlviTor;

import android.content.DialogInterface;

final class SkywayModeOkListener implements DialogInterface.OnClickListener {
	final MapPanel owner;

	SkywayModeOkListener(MapPanel panel) {
		this.owner = panel;
	}

	/**
	 * Opens the route: item 0 of enableskywarymode sends code 122, item 1 code -112 (the two
	 * codes DialogActionListener sends as they are and nothing else sets).
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The choice is read from owner.selectedIndex, not from which. Any index other than 0
		// sends -112, and the byte is kept in pendingCode before sending.
		this.owner.pendingCode = (byte) (this.owner.selectedIndex == 0 ? 122 : -112);
		this.owner.session.sendCommand(this.owner.pendingCode);
	}
}
