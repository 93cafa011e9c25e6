package org.AlviTor;

import android.view.MotionEvent;
import android.view.View;

final class MapTouchListener implements View.OnTouchListener {

	final MapPanel panel;
	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		// Redraws the map and returns false so the button still handles the touch.
		panel.mapView.invalidate();
		return false;
	}

	 MapTouchListener(MapPanel panel) {
		this.panel = panel;
	}

}
