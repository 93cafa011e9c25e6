package org.AlviTor;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class MapWebViewClient extends WebViewClient {
	final MapPanel activity;

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true stops the WebView from loading any navigated URL itself.
		return true;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		int zoom;
		float lat;
		float lng;
		MapPanel mapPanel = activity;
		String s;
		SharedPreferences map = mapPanel.activity.getSharedPreferences("map",
				Context.MODE_PRIVATE);
		map.getInt("first", 0);
		// Defaults when nothing is stored: zoom 12, lat 40, lng 116.794.
		zoom = map.getInt("zoom", 12);
		lat = map.getFloat("lat", 40);
		lng = map.getFloat("lng", (float) 116.794);
		s = "javascript:centerAtZP(" + String.valueOf(lat)
				+ "," + String.valueOf(lng) + "," + String.valueOf(zoom) + ")";
		// mapLoaded makes the centering call run only after the first finished page load, not on
		// later ones.
		if (mapPanel.mapLoaded == 0) {
			mapPanel.mapLoaded = 1;
			mapPanel.mapView.loadUrl(s);
		}
	}

	 MapWebViewClient(MapPanel activity) {
		this.activity = activity;
	}

}
