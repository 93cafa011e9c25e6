/*
 * Keeps MapPanel's altitude speech interval in step with the dialog's spinner. The value lives
 * only in memory until SaveNetInfoListener writes it out.
 */
package org.AlviTor;

import android.view.View;
import android.widget.AdapterView;

final class AltSelectListener implements AdapterView.OnItemSelectedListener {
	final MapPanel owner;

	AltSelectListener(MapPanel panel) {
		this.owner = panel;
	}

	/**
	 * The position is the speech interval tick() uses (0..5, 6 = off); SaveNetInfoListener stores
	 * it as TTSALT.
	 */
	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		this.owner.altitudeSpeechInterval = position;
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
