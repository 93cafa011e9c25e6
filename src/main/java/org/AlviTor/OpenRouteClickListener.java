package org.AlviTor;

import android.view.View;

final class OpenRouteClickListener implements View.OnClickListener{

	final MapPanel activity;
	@Override
	public void onClick(View view) {
		// Only shows information; commandCode is left unchanged.
		MapPanel.createSkywayModeDialog(activity,activity.activity.getString(R.string.dlghint_openhangxian).toString()).show();		
	}

	OpenRouteClickListener(MapPanel activity) {
		this.activity = activity;
	}

}
