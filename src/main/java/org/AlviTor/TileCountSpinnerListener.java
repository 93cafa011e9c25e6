package org.AlviTor;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

final class TileCountSpinnerListener implements AdapterView.OnItemSelectedListener{
	final MapPanel activity;
	private final Spinner tileSpinner;
	private final EditText countText;
	private final EditText sizeText;
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
	    // tileIndex is baseTile plus the chosen position, e.g. baseTile 10 and position 2 give 12.
	    activity.mapSettings.index = activity.mapSettings.zoom + tileSpinner.getSelectedItemPosition();
	    // Count and size are read after tileIndex is updated, so they describe the new selection.
	    String count = String.format(activity.activity.getString(R.string.dlghint_tilecount), activity.mapSettings.getIndex());
	    countText.setText(count.subSequence(0, count.length()));
	    String size = String.format(activity.activity.getString(R.string.dlghint_tilesize), activity.mapSettings.getSizeKb());
	    sizeText.setText(size.subSequence(0, size.length()));
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	 TileCountSpinnerListener(MapPanel activity, Spinner tileSpinner,
			EditText countText, EditText sizeText) {
		this.activity = activity;
		this.tileSpinner=tileSpinner;
		this.countText=countText;
		this.sizeText=sizeText;
	}

}
