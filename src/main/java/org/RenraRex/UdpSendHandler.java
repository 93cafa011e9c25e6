/*
 * Runs on UdpSenderThread's Looper and sends each Packet in msg.obj as a single datagram through
 * the sender's socket. The address is packet.host, or packet.destination when that is non-empty,
 * and the port is always packet.port. A lookup or send failure is printed and that packet is
 * dropped.
 */
package org.RenraRex;

import android.os.Handler;
import android.os.Message;

import java.net.DatagramPacket;
import java.net.InetAddress;

final class UdpSendHandler extends Handler {
  final UdpSenderThread sender;

  UdpSendHandler(final UdpSenderThread sender) {
    this.sender = sender;
  }

  @Override
  public final void handleMessage(final Message msg) {
    final Packet packet = (Packet) msg.obj;

    try {
      // The resolved address is stored on the shared sender. getByName may perform a name lookup
      // on this thread.
      this.sender.address = InetAddress.getByName(packet.host);
      
      // A non-empty destination replaces the host as address; the port always comes from the
      // packet.
      if (!packet.destination.equals("")) {
          sender.address = InetAddress.getByName(packet.destination);	//局域网Ip设置
      }
      final DatagramPacket datagram = new DatagramPacket(packet.data, packet.data.length, this.sender.address, packet.port);
      sender.socket.send(datagram);
    } catch (final Exception e) {
      e.printStackTrace();
    }
  }
}
