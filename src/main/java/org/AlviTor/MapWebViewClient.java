/*
 * Web client for the map WebView that blocks in-page navigation and, on the first finished page
 * load, centers the map from the "map" preferences.
 */
package org.AlviTor;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class MapWebViewClient extends WebViewClient {
	final MapPanel panel;

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true keeps the WebView from loading any clicked URL.
		return true;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		int zoom;
		float lat;
		float lng;
		String s;
		SharedPreferences prefs = panel.activity.getSharedPreferences("map",
				Context.MODE_PRIVATE);
		prefs.getInt("first", 0);
		zoom = prefs.getInt("zoom", 12);
		lat = prefs.getFloat("lat", 40);
		lng = prefs.getFloat("lng", 116.794f);
		// With no saved values this builds "javascript:centerAtZP(40.0,116.794,12)".
		s = "javascript:centerAtZP(" + String.valueOf(lat)
				+ "," + String.valueOf(lng) + "," + String.valueOf(zoom) + ")";
		// mapLoaded turns 1 here, so later page loads skip the centering call.
		if (panel.mapLoaded == 0) {
			panel.mapLoaded = 1;
			panel.mapView.loadUrl(s);
		}
	}

	 MapWebViewClient(MapPanel panel) {
		this.panel = panel;
	}

}
