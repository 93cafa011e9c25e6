package org.AlviTor;

import android.content.DialogInterface;

final class SkywayModeSelectListener implements DialogInterface.OnClickListener {
	final MapPanel owner;

	SkywayModeSelectListener(MapPanel h) {
		this.owner = h;
	}

	/**
	 * Records the tapped item; createSkywayModeDialog starts it at 0, the pre-checked item.
	 */
	@Override
	public final void onClick(DialogInterface d, int w) {
		this.owner.selectedIndex = w;
	}
}
