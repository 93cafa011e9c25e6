/*
 * Owns the UDP socket bound to local port 9000. When run on its own thread, it prepares a Looper
 * and publishes handler. Packets to send are posted to that handler. handler is null until run has
 * executed. If binding fails, socket stays null.
 */
package org.RenraRex;

import android.os.Handler;
import android.os.Looper;

import java.net.DatagramSocket;
import java.net.InetAddress;

public final class UdpSenderThread implements Runnable {
  InetAddress address;
  EventHandler owner;
  DatagramSocket socket;
  public Handler handler;

  UdpSenderThread(final EventHandler owner) {
    this.address = null;
    this.socket = null;
    this.owner = owner;

    try {
      this.address = InetAddress.getByName("127.0.0.1");
      this.socket = new DatagramSocket(9000);
      this.socket.setReceiveBufferSize(8196);
    } catch (final Exception ex) {
      ex.printStackTrace();
    }
  }

  @Override
  public final void run() {
    Looper.prepare();
    this.handler = new UdpSendHandler(this);
    Looper.loop();
  }
}
