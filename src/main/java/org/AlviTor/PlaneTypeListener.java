/*
 * Spinner listener for the plane type that keeps no state of its own, since the chosen position is
 * read from the spinner when the parameters are sent.
 */
package org.AlviTor;

import android.view.View;
import android.widget.AdapterView;

final class PlaneTypeListener implements AdapterView.OnItemSelectedListener {
	final MapPanel owner;

	PlaneTypeListener(MapPanel panel) {
		this.owner = panel;
	}

	/**
	 * Nothing to do on selection: sendP reads the position itself (parameter byte 9).
	 */
	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
