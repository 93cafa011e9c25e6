/*
 * Streams one HTTP response body into a file on disk; both tile downloaders use it for each single
 * tile.
 */
package org.RenraRex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class TileFileWriter {

    /**
     * Fetches url with an HTTP GET and writes the body to path, making its parent folders. A
     * failed request throws and leaves no file.
     */
    public static void download(String url, String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            InputStream in = connection.getInputStream();
            File file = new File(path);
            // The zoom and x folders of the cache path are created before the file is opened,
            // since FileOutputStream does not create missing folders.
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[4096];
            int n;
            // Copies 4096-byte chunks until read returns -1 at the end of the stream.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            out.close();
            in.close();
        } finally {
            // Runs even when opening the stream or writing fails, so the connection is released
            // before the exception reaches the caller.
            connection.disconnect();
        }
    }
}
