/*
 * Positive-button handler of a confirm dialog owned by MainControlClickListener. It sends -110
 * where CloseParachuteListener sends -111, and reaches the session through the owner's panel.
 */
package org.AlviTor;

import android.content.DialogInterface;

final class OpenParachuteListener implements DialogInterface.OnClickListener {
  final MainControlClickListener owner;

  OpenParachuteListener(final MainControlClickListener clickListener) {
    this.owner = clickListener;
  }

  /**
   * Sends command byte -110 through the panel's session; the button index is ignored.
   */
  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    this.owner.panel.session.sendCommand((byte) (-110));
  }
}
