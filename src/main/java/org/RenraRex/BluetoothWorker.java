/*
 * Owns the writing side of the Bluetooth link. run() must be running on a thread before anything
 * posts to handler, which stays null until then, and close() ends that thread's Looper.
 */
package org.RenraRex;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Writes each Packet's data (the 30-byte control frames) to the Bluetooth link on its own Looper
 * thread. Without a link the write fails, is printed and the frame is dropped.
 */
public final class BluetoothWorker implements Runnable {
    BluetoothHelper helper;
    public Handler handler;

    BluetoothWorker(BluetoothHelper helper) {
        this.helper = helper;
        this.handler = null;
    }

    @Override
    public final void run() {
        Looper.prepare();
        // Created after Looper.prepare, so the no-argument Handler binds to this thread's Looper.
        // Each message must carry a Packet in obj.
        this.handler = new Handler() {
            @Override
            public final void handleMessage(Message msg) {
                Packet packet = (Packet) msg.obj;
                try {
                    // Reads helper.socket at every write, so frames go to whichever link the
                    // reader has open; a null socket throws and is caught.
                    helper.socket.getOutputStream().write(packet.data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        Looper.loop();
    }

    /**
     * Stops the thread and closes the link if one is up; without a link there is nothing to close.
     */
    public final void close() {
        this.handler.getLooper().quit();
        try {
            helper.socket.close();
        } catch (Exception e) {
        }
    }
}
