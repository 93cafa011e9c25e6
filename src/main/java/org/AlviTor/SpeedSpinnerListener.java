/*
 * Shows the custom-speed field only while the spinner's sixth entry is selected and hides it for
 * every other entry.
 */
package org.AlviTor;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

final class SpeedSpinnerListener implements AdapterView.OnItemSelectedListener{
	private final EditText speedText;
	final MapPanel panel;
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
        // ArrayAdapter uses the position as the item id, so id 5 means index 5.
        if (id==5) {
            speedText.setVisibility(View.VISIBLE);
        }else{
        	speedText.setVisibility(View.GONE);
        }
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	 SpeedSpinnerListener(MapPanel panel, EditText editText) {
		this.panel = panel;
		this.speedText = editText;
	}

}
