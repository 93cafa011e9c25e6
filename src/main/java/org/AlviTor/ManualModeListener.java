/*
 * Spinner listener for the manual-mode choice that keeps no state of its own, because the value is
 * read from the spinner when the parameters are sent.
 */
package org.AlviTor;

import android.view.View;
import android.widget.AdapterView;

final class ManualModeListener implements AdapterView.OnItemSelectedListener {
	final MapPanel owner;

	ManualModeListener(MapPanel panel) {
		this.owner = panel;
	}

	/**
	 * Nothing to do on selection: sendP reads the position itself (bit 5 of parameter byte 6).
	 */
	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
