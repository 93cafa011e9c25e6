/*
 * Background writer for file appends. run() prepares a Looper, publishes handler and then loops,
 * and callers post Messages whose obj is a Packet holding the target path and the bytes.
 */
package org.RenraRex;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.FileOutputStream;

/**
 * Appends each Packet's data to the file named by its destination (the .hj data file, the PIC
 * list), on its own Looper thread. Write errors are printed and that packet is dropped.
 */
public final class FileAppendWorker implements Runnable {
    EventHandler owner;
    public Handler handler;

    FileAppendWorker(EventHandler owner) {
        this.owner = owner;
        this.handler = null;
    }

    @Override
    public final void run() {
        Looper.prepare();
        this.handler = new Handler() {
            @Override
            public final void handleMessage(Message msg) {
                Packet packet = (Packet) msg.obj;
                try {
                    // Opened in append mode and closed for each message, so every packet's bytes
                    // go to the end of the file and nothing stays open between writes. Appends
                    // happen in the order the messages were posted.
                    FileOutputStream out = new FileOutputStream(packet.destination, true);
                    out.write(packet.data);
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        Looper.loop();
    }
}
