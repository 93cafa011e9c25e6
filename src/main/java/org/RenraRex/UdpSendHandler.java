package org.RenraRex;

import android.os.Handler;
import android.os.Message;

import java.net.DatagramPacket;
import java.net.InetAddress;

final class UdpSendHandler extends Handler {
  final UdpSenderThread sender;

  UdpSendHandler(final UdpSenderThread t) {
    this.sender = t;
  }

  @Override
  public final void handleMessage(final Message msg) {
    // msg.obj must be a Packet; resolve or send errors are printed and that packet is dropped.
    final Packet pk = (Packet) msg.obj;

    try {
      this.sender.address = InetAddress.getByName(pk.host);
      int port = pk.port;
      
      // A non-empty text replaces the host as destination address; the port always comes from the
      // packet.
      if (!pk.text.equals("")) {
          sender.address = InetAddress.getByName(pk.text);	//局域网Ip设置
      }
      final DatagramPacket dp = new DatagramPacket(pk.data, pk.data.length, this.sender.address, port);
      sender.socket.send(dp);
    } catch (final Exception e) {
      e.printStackTrace();
    }
  }
}
