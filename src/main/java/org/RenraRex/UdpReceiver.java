/*
 * Reads datagrams from the given socket in an endless loop. It keeps one UdpSession per sender
 * host and port, so each sender's bytes are fed to its own session. Every complete Packet is
 * handed to the EventHandler as a what=3000 message. Any exception is printed and the loop goes on
 * to the next datagram. Sessions are added on first contact and are never removed.
 */
package org.RenraRex;

import android.os.Message;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Vector;

public final class UdpReceiver implements Runnable {
  EventHandler owner;
  Vector sessions;
  DatagramSocket socket;

  UdpReceiver(final EventHandler owner, final DatagramSocket socket) {
    this.socket = null;
    this.sessions = new Vector();
    this.socket = socket;
    this.owner = owner;
  }

  /**
   * Matches on equal port and an equal stored host; returns null when no session matches.
   */
  private UdpSession findSession(final String host, final int port) {
    if (this.sessions.size() > 0) {
      for (int i = 0; i < this.sessions.size(); ++i) {
        final UdpSession session = (UdpSession) this.sessions.elementAt(i);
        if (session.host.equals(host) && session.port == port) {
          return session;
        }
      }
    }
    return null;
  }

  @Override
  public final void run() {
    // One 4096-byte buffer is reused for every receive. A longer datagram is cut to the buffer
    // size by DatagramSocket.
    final byte[] buf = new byte[4096];
    UdpSession session = null;

    while (true) {
      try {
        // A fresh DatagramPacket restores the full buffer length, because receive shrinks a
        // packet's length to the last datagram's size.
        final DatagramPacket datagramPacket = new DatagramPacket(buf, buf.length);
        this.socket.receive(datagramPacket);
        final int port = datagramPacket.getPort();
        final InetAddress address = datagramPacket.getAddress();
        session = this.findSession(address.getHostAddress(), port);
        if (session == null) {
          session = new UdpSession();
          session.host = address.getHostAddress();
          session.port = port;
          this.sessions.add(session);
        }
        // Only getLength bytes are fed, so leftover bytes from an earlier, longer datagram in the
        // buffer are ignored.
        session.feed(datagramPacket.getData(), datagramPacket.getLength());
        // Drains decoded packets: parseResult 10 is posted as what=3000 with the sender's address and
        // port, 9 is skipped, any other value ends the drain.
        while (true) {
          // A new Packet is made each time, because a posted one travels to the handler in
          // msg.obj.
          final Packet packet = new Packet();
          session.nextPacket(packet);
          if (packet.parseResult == 10) {
            // host and port are the fields UdpSendHandler reads when sending a packet.
            packet.host = address.getHostAddress();
            packet.port = port;
            final Message msg = Message.obtain();
            msg.obj = packet;
            msg.what = 3000;
            this.owner.sendMessage(msg);
          } else if (packet.parseResult != 9) {
            break;
          }
        }
      } catch (final Exception e) {
        e.printStackTrace();
      }
    }
  }
}
