package org.AlviTor;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

/**
 * Shows the custom value field only while the custom entry is selected.
 */
final class SpinnerVisibilityListener2 implements AdapterView.OnItemSelectedListener {

    final MapPanel controller;
    private final EditText input;

    SpinnerVisibilityListener2(MapPanel m, EditText inputColor) {
        controller = m;
        input = inputColor;
    }

    public final void onItemSelected(AdapterView parent,
                                     View v, int position, final long id) {
        // This tests the row id, while TileParamsConfirmListener tests position 5. Both must point
        // at the same custom entry.
        if (id == 5) {
            // 0 is View.VISIBLE and 8 is View.GONE, so a hidden field takes no space.
            input.setVisibility(0);
        } else {
            input.setVisibility(8);
        }
    }

    public final void onNothingSelected(AdapterView arg0) {

    }

}
