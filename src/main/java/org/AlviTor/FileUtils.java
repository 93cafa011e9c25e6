/*
 * Static helper that clears the one-minute capture files before a new capture starts;
 * OneMinuteTask later renames whatever was written to them.
 */
package org.AlviTor;

import java.io.File;

final class FileUtils {

	/**
	 * Deletes the 1-minute capture files (Tmp.hj and the external module's Tmp.hjext2), so the
	 * capture that PacketHandler starts on "$1MIN" begins empty.
	 */
	static void clearTemp() {
		File file = new File("/mnt/sdcard/YShj/Tmp.hj");
		if (file.exists()) {
			file.delete();
		}
		new File("/mnt/sdcard/YShj/Tmp.hjext2").delete();
	}
}
