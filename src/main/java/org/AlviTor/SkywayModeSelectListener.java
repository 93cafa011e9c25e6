package org.AlviTor;

import android.content.DialogInterface;

final class SkywayModeSelectListener implements DialogInterface.OnClickListener {
	final MapPanel owner;

	SkywayModeSelectListener(MapPanel panel) {
		this.owner = panel;
	}

	/**
	 * Records the tapped item; createSkywayModeDialog starts it at 0, the pre-checked item.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.owner.selectedIndex = which;
	}
}
