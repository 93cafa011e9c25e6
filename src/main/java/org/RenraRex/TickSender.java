/*
 * Posts a what=1000 message to the EventHandler every 10 ms, without end. An exception is printed
 * and the outer loop restarts the ticking, so run never returns.
 */
package org.RenraRex;

import android.os.Message;

public final class TickSender implements Runnable {
  EventHandler owner;

  TickSender(final EventHandler owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    while (true) {
      try {
        while (true) {
          Thread.sleep(10L);
          final Message msg = Message.obtain();
          msg.what = 1000;
          this.owner.sendMessage(msg);
        }
      } catch (final Exception e) {
        e.printStackTrace();
      }
    }
  }
}
