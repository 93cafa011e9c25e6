/*
 * Background thread that ends a one-minute capture. It waits 60 s, restores the session's data
 * file path and renames the capture files, so it has to start after the capture files are cleared
 * and savedDataFilePath is set. An interrupted wait still goes on to restore and rename.
 */
package org.AlviTor;

import java.io.File;

final class OneMinuteTask extends Thread {
	final PacketHandler session;

	OneMinuteTask(PacketHandler packetHandler) {
		this.session = packetHandler;
	}

	/**
	 * After a minute of capture into Tmp.hj (Tmp.hjext2 with the external module), logging goes
	 * back to the data file it had before and the capture is kept as T-1min.hj (T-1min.hjext2).
	 */
	@Override
	public final void run() {
		try {
			Thread.sleep(60000L);
		} catch (InterruptedException e) {
		}
		this.session.dataFilePath = this.session.savedDataFilePath;
		new File("/mnt/sdcard/YShj/Tmp.hj").renameTo(new File("/mnt/sdcard/YShj/T-1min.hj"));
		new File("/mnt/sdcard/YShj/Tmp.hjext2").renameTo(new File("/mnt/sdcard/YShj/T-1min.hjext2"));
	}
}
