package org.AlviTor;

import android.content.DialogInterface;

final class ResetFlagButtonListener implements DialogInterface.OnClickListener {
  final MapPanel owner;

  ResetFlagButtonListener(final MapPanel panel) {
    this.owner = panel;
  }

  /**
   * Resets dialogState to 0, the value that marks no point dialog as open.
   */
  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    this.owner.dialogState = 0;
  }
}
