package org.AlviTor;

import android.view.View;
import android.widget.AdapterView;

final class SpinnerVisibilityListener implements AdapterView.OnItemSelectedListener {
  final MapPanel owner;

  SpinnerVisibilityListener(final MapPanel h) {
    this.owner = h;
  }

  @Override
  public final void onItemSelected(final AdapterView<?> v, final View s, final int i, final long lng) {
    if (lng == 5) {
      this.owner.maxSpeedEdit.setVisibility(View.VISIBLE);
      return;
    }
    this.owner.maxSpeedEdit.setVisibility(View.GONE);
  }

  @Override
  public final void onNothingSelected(final AdapterView<?> v) {
  }
}
