package org.AlviTor;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

/**
 * Shows the custom value field only while the custom entry is selected.
 */
final class SpinnerVisibilityListener2 implements AdapterView.OnItemSelectedListener {

    final MapPanel controller;
    private final EditText customField;

    SpinnerVisibilityListener2(MapPanel panel, EditText customField) {
        controller = panel;
        this.customField = customField;
    }

    public final void onItemSelected(AdapterView parent,
                                     View v, int position, final long id) {
        // This tests the row id, while TileParamsConfirmListener tests position 5. Both must point
        // at the same custom entry.
        if (id == 5) {
            customField.setVisibility(View.VISIBLE);
        } else {
            customField.setVisibility(View.GONE);
        }
    }

    public final void onNothingSelected(AdapterView arg0) {

    }

}
