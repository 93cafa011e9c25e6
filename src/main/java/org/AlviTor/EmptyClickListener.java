/*
 * A click handler that does nothing, so pressing the button only triggers the dialog's default
 * dismissal.
 */
package org.AlviTor;

import android.content.DialogInterface;

final class EmptyClickListener implements DialogInterface.OnClickListener {
  final MapPanel owner;

  EmptyClickListener(final MapPanel panel) {
    this.owner = panel;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
  }
}
