package org.AlviTor;

import android.view.View;

final class CloseRouteClickListener implements View.OnClickListener{

	final MapPanel activity;
	@Override
	public void onClick(View view) {
		// Set before show() so confirming closes the route; no other state changes.
		activity.pendingCode = 123;
		activity.createConfirmDialog(activity.activity.getString(R.string.dlghint_closerhangxian).toString()).show();
		
	}

	CloseRouteClickListener(MapPanel activity) {
		this.activity = activity;
	}

}
