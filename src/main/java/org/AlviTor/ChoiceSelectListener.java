package org.AlviTor;

import android.content.DialogInterface;

final class ChoiceSelectListener implements DialogInterface.OnClickListener {
  final MapPanel owner;

  ChoiceSelectListener(final MapPanel h) {
    this.owner = h;
  }

  /**
   * Records the tapped item index; EditPointListener switches on it when the dialog is confirmed.
   */
  @Override
  public final void onClick(final DialogInterface d, final int w) {
    this.owner.selectedIndex = w;
  }
}
