/*
 * Static storage queries. The card checks use the fixed SD_CARD_DIR path and the fallback checks
 * use Environment.getExternalStorageDirectory(), and callers pick a path from the boolean results.
 */
package org.RenraRex;

import android.os.Environment;

import java.io.File;

/**
 * The SD card is /mnt/sdcard, the folder the rest of the code writes to; the fallback is the
 * platform's external storage folder. Every answer is read from the folder itself.
 */
public final class SdCardStats {

    static final String SD_CARD_DIR = "/mnt/sdcard";

    public static boolean isMounted() {
        // canWrite is false when the folder is missing or not writable, so a read-only card counts
        // as not mounted.
        return new File(SD_CARD_DIR).canWrite();
    }

    public static boolean hasSdCard() {
        // The same test as isMounted.
        return isMounted();
    }

    public static String getSdCardDir() {
        return SD_CARD_DIR;
    }

    public static boolean hasFallbackStorage() {
        return Environment.getExternalStorageDirectory().canWrite();
    }

    public static String getFallbackStorageDir() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * Free bytes on the card, including those only the system may use.
     */
    public static long freeBytes() {
        // File.getFreeSpace returns 0 when the path names no partition, such as a missing folder.
        return new File(SD_CARD_DIR).getFreeSpace();
    }

    /**
     * Bytes on the card this app may use.
     */
    public static long availableBytes() {
        // Also 0 for a missing path, and never more than freeBytes for the same card.
        return new File(SD_CARD_DIR).getUsableSpace();
    }
}
