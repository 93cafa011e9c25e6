/*
 * Sends command byte -26 through the panel's session six times, 500 ms apart, over about three
 * seconds. An interrupt or a send failure ends the loop early.
 */
package org.AlviTor;

final class RepeatCommandThread extends Thread {
  final MainControlClickListener owner;

  RepeatCommandThread(final MainControlClickListener clickListener) {
    this.owner = clickListener;
  }

  @Override
  public final void run() {
    int i = 0;
    try {
      while (true) {
        if (i >= 6) {
          return;
        }
        this.owner.panel.session.sendCommand((byte) (-26));
        Thread.sleep(500L);
        ++i;
      }
    } catch (final Exception e) {
    }
  }
}
