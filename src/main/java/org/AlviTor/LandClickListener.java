package org.AlviTor;

import android.view.View;

final class LandClickListener implements View.OnClickListener{

	final MapPanel activity;
	@Override
	public void onClick(View view) {
		// Set before show() so the confirm handler runs the land action.
		activity.pendingCode = 87;
		activity.createConfirmDialog(activity.activity.getString(R.string.dlghint_land).toString()).show();
		
	}

	LandClickListener(MapPanel activity) {
		this.activity = activity;
	}

}
