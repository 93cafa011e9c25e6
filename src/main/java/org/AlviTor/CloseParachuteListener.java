/*
 * Positive-button handler of a confirm dialog owned by MainControlClickListener. It reaches the
 * session through that owner's panel rather than holding the session itself.
 */
package org.AlviTor;

import android.content.DialogInterface;

final class CloseParachuteListener implements DialogInterface.OnClickListener {
  final MainControlClickListener owner;

  CloseParachuteListener(final MainControlClickListener clickListener) {
    this.owner = clickListener;
  }

  /**
   * Sends command byte -111 through the panel's session; the button index is ignored.
   */
  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    this.owner.panel.session.sendCommand((byte) (-111));
  }
}
