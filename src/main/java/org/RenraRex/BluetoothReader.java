/*
 * Endless loop run on its own thread. It polls helper.device, opens an RFCOMM socket to it, feeds
 * each read into a fresh UdpSession and drains whole frames to the EventHandler. Every pass, clean
 * or failed, ends by clearing socket and device and raising discoveryRequested, so a new device is
 * searched for after each link.
 */
package org.RenraRex;

import android.os.Message;

import java.io.InputStream;
import java.util.UUID;

/**
 * Connects to the device the helper found (serial port profile) and reads the link into a
 * UdpSession, posting each frame as what=5000. With no device it waits; a broken link is closed
 * and a new discovery is asked for.
 */
public final class BluetoothReader implements Runnable {
    static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    BluetoothHelper helper;
    EventHandler owner;

    BluetoothReader(BluetoothHelper helper, EventHandler owner) {
        this.helper = helper;
        this.owner = owner;
    }

    @Override
    public final void run() {
        // One buffer is reused across connections, so at most 1024 bytes reach session.feed per
        // read.
        byte[] buffer = new byte[1024];
        while (true) {
            try {
                if (helper.device == null) {
                    Thread.sleep(100L);
                    continue;
                }
                helper.socket = helper.device.createRfcommSocketToServiceRecord(SERIAL_PORT);
                helper.socket.connect();
                // A new session per connection, so bytes left over from a previous link never join
                // the next frame.
                UdpSession session = new UdpSession();
                session.host = helper.device.getAddress();
                InputStream in = helper.socket.getInputStream();
                while (true) {
                    int count = in.read(buffer);
                    // -1 means the remote end closed the stream; the socket is then closed and the
                    // link rebuilt.
                    if (count < 0)
                        break;
                    session.feed(buffer, count);
                    // Drains every complete frame from this read. A parseResult of 10 is posted
                    // and 9 is skipped while parsing goes on; any other value stops the inner loop
                    // until the next read.
                    while (true) {
                        Packet packet = new Packet();
                        session.nextPacket(packet);
                        if (packet.parseResult == 10) {
                            packet.host = session.host;
                            Message msg = Message.obtain();
                            msg.obj = packet;
                            msg.what = 5000;
                            owner.sendMessage(msg);
                        } else if (packet.parseResult != 9) {
                            break;
                        }
                    }
                }
                helper.socket.close();
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    // Waits a second after a failure before retrying, so an unreachable device
                    // does not make the loop spin.
                    Thread.sleep(1000L);
                } catch (Exception e2) {
                }
            }
            // Runs after both a clean close and an exception, clearing device so the receiver can
            // store the next one found.
            helper.socket = null;
            helper.device = null;
            helper.discoveryRequested = 1;
        }
    }
}
