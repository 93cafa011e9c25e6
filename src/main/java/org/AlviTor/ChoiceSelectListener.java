package org.AlviTor;

import android.content.DialogInterface;

final class ChoiceSelectListener implements DialogInterface.OnClickListener {
  final MapPanel owner;

  ChoiceSelectListener(final MapPanel panel) {
    this.owner = panel;
  }

  /**
   * Records the tapped item index; the dialog's OK (EditPointListener, SkywayModeOkListener) reads it.
   */
  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    this.owner.selectedIndex = which;
  }
}
