/*
 * Shows owner.maxSpeedEdit when the selected item's id is 5 and hides it for any other id. This
 * keeps the custom-speed field visible only while the user-defined choice is selected.
 */
package org.AlviTor;

import android.view.View;
import android.widget.AdapterView;

final class SpinnerVisibilityListener implements AdapterView.OnItemSelectedListener {
  final MapPanel owner;

  SpinnerVisibilityListener(final MapPanel panel) {
    this.owner = panel;
  }

  @Override
  public final void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
    if (id == 5) {
      this.owner.maxSpeedEdit.setVisibility(View.VISIBLE);
      return;
    }
    this.owner.maxSpeedEdit.setVisibility(View.GONE);
  }

  @Override
  public final void onNothingSelected(final AdapterView<?> parent) {
  }
}
