package org.AlviTor;

import android.view.MotionEvent;
import android.view.View;

final class MapTouchListener implements View.OnTouchListener {

	final MapPanel activity;
	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		// Redraws the map and returns false so the WebView still handles the touch.
		activity.mapView.invalidate();
		return false;
	}

	 MapTouchListener(MapPanel activity) {
		this.activity = activity;
	}

}
