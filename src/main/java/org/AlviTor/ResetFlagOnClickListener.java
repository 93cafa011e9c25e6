package org.AlviTor;

import android.content.DialogInterface;

final class ResetFlagOnClickListener implements DialogInterface.OnClickListener {
  final MapPanel owner;

  ResetFlagOnClickListener(final MapPanel h) {
    this.owner = h;
  }

  /**
   * Resets dialogState to 0, the value that marks no point dialog as open.
   */
  @Override
  public final void onClick(final DialogInterface d, final int n) {
    this.owner.dialogState = 0;
  }
}
