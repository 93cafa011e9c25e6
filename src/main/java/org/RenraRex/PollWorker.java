package org.RenraRex;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.FileOutputStream;

/**
 * Appends each Packet's data to the file named by its text (the .hj data file, the PIC list), on
 * its own Looper thread. Write errors are printed and that packet is dropped.
 */
public final class PollWorker implements Runnable {
    EventHandler owner;
    public Handler handler;

    PollWorker(EventHandler h) {
        this.owner = h;
        this.handler = null;
    }

    @Override
    public final void run() {
        Looper.prepare();
        this.handler = new Handler() {
            @Override
            public final void handleMessage(Message msg) {
                Packet pk = (Packet) msg.obj;
                try {
                    FileOutputStream out = new FileOutputStream(pk.text, true);
                    out.write(pk.data);
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        Looper.loop();
    }
}
