package org.AlviTor;

import java.io.File;

final class FileUtils {

	/**
	 * Deletes the 1-minute capture file, so the capture that PacketHandler starts on "$1MIN"
	 * begins empty.
	 */
	static void clearTemp() {
		File file = new File("/mnt/sdcard/YShj/Tmp.hj");
		if (file.exists()) {
			file.delete();
		}
	}
}
