/*
 * Keeps the stick mode chosen in the settings spinner on both MapPanel and its stick view, so the
 * on-screen sticks and the value later saved stay the same.
 */
package org.AlviTor;

import android.view.View;
import android.widget.AdapterView;

final class HandSelectListener implements AdapterView.OnItemSelectedListener {
	final MapPanel owner;

	HandSelectListener(MapPanel panel) {
		this.owner = panel;
	}

	/**
	 * The stick view is redrawn in the chosen stick mode at once; SaveNetInfoListener stores it as
	 * HANDMODE.
	 */
	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		this.owner.handMode = position;
		this.owner.gameView.handMode = position;
		this.owner.gameView.invalidate();
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
