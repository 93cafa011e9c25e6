package org.AlviTor;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

final class TileCountSpinnerListener implements AdapterView.OnItemSelectedListener{
	final MapPanel panel;
	private final Spinner tileSpinner;
	private final EditText countText;
	private final EditText sizeText;
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
	    // index is zoom plus the chosen position, e.g. zoom 10 and position 2 give 12.
	    panel.mapSettings.maxZoom = panel.mapSettings.zoom + tileSpinner.getSelectedItemPosition();
	    // Count and size are read after index is updated, so they describe the new selection.
	    String count = String.format(panel.activity.getString(R.string.dlghint_tilecount), panel.mapSettings.getTileCount());
	    countText.setText(count.subSequence(0, count.length()));
	    String size = String.format(panel.activity.getString(R.string.dlghint_tilesize), panel.mapSettings.getSizeMb());
	    sizeText.setText(size.subSequence(0, size.length()));
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	 TileCountSpinnerListener(MapPanel panel, Spinner tileSpinner,
			EditText countText, EditText sizeText) {
		this.panel = panel;
		this.tileSpinner=tileSpinner;
		this.countText=countText;
		this.sizeText=sizeText;
	}

}
