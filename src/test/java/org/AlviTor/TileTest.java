/*
 * Covers tile downloads from both ends: startWithSd sets the page's map bounds, openDownloadDialog
 * and download click through the dialogs, and tile() reads the cache file the app wrote. The
 * server's handler counts each request and then blocks on gate, so a test that drains the gate and
 * releases a few permits can freeze a download partway. runUntil advances the app until a
 * condition holds. cleanUp releases the gate before stopping the server, so blocked handler
 * threads can finish.
 */
package org.AlviTor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * Map tile jobs from the tool dialog and the map page's interface. Tiles come from an HTTP server
 * on 127.0.0.1 that answers /x/y/z with "x,y,z" (404 for 10/512/340), at most `gate` requests
 * before the test lets more through. The SD card is /mnt/sdcard, the folder the code reads: each
 * test starts without it (one left by others is moved aside and put back afterwards) and removes
 * what it and the app add there.
 */
public class TileTest extends AppTest {
	static final File SD = new File("/mnt/sdcard");
	static final File ASIDE = new File("/mnt/sdcard.before-TileTest");
	/**
	 * 1000 permits are more than any test asks for; tests that want a pause drain them and release
	 * a few.
	 */
	final Semaphore gate = new Semaphore(1000);
	/**
	 * The count goes up before the gate, so a request that is still blocked has already been
	 * counted.
	 */
	final AtomicInteger requests = new AtomicInteger();
	HttpServer server;
	MapJsInterface page;

	@Before
	public void moveSdAside() {
		// The test fails if an existing card folder cannot be moved, so an old card cannot change
		// the results.
		if (SD.exists())
			assertTrue(SD.renameTo(ASIDE));
	}

	@After
	public void cleanUp() throws Exception {
		gate.release(1000);
		if (server != null)
			server.stop(0);
		// The recursion stops at plain files and missing folders, because listFiles returns null
		// for them.
		delete(SD);
		if (ASIDE.exists())
			ASIDE.renameTo(SD);
	}

	static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				delete(c);
		f.delete();
	}

	/** Starts the app with or without the SD card folder and with the page's view of London at zoom 10. */
	void startWithSd(boolean sd) throws Exception {
		if (sd)
			SD.mkdirs();
		start();
		// The arguments are the zoom and then two corners, each as latitude and longitude; the
		// download dialog counts tiles from these bounds.
		page = (MapJsInterface) Shadows.shadowOf(state.mapView).getJavascriptInterface("android");
		page.getMapBounds(10, 51.55, -0.2, 51.45, 0.2);
	}

	void startServer() throws Exception {
		// Port 0 picks a free port, which is read back into urlPattern below.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", (HttpExchange ex) -> {
			requests.incrementAndGet();
			gate.acquireUninterruptibly();
			// The path is x/y/z, and the body echoes "x,y,z", so a cached file shows which request
			// filled it.
			String[] p = ex.getRequestURI().getPath().substring(1).split("/");
			byte[] body = (p[0] + "," + p[1] + "," + p[2]).getBytes();
			ex.sendResponseHeaders(String.join("/", p).equals("512/340/10") ? 404 : 200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		// This must run after startWithSd, because it writes into the state that start() creates.
		state.mapSettings.urlPattern = "http://127.0.0.1:" + server.getAddress().getPort() + "/%d/%d/%d";
	}

	/** Tool button, the "download map" choice, OK: the download dialog. */
	AlertDialog openDownloadDialog() throws Exception {
		state.toolButton.performClick();
		AlertDialog tool = (AlertDialog) ShadowDialog.getLatestDialog();
		tool.findViewById(R.id.RadioButton18).performClick();
		tool.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The download dialog is shown only after the looper runs.
		run(0);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog != tool && dialog.isShowing());
		return dialog;
	}

	/** Chooses zoom + position in the download dialog and presses OK. */
	void download(int position) throws Exception {
		AlertDialog dialog = openDownloadDialog();
		((Spinner) dialog.findViewById(R.id.spinnerZoom)).setSelection(position);
		run(0);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		run(0);
	}

	void runUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
		// Runs at most 500 steps of 10 ms and then returns without failing, leaving the caller's
		// assertion to report.
		for (int i = 0; i < 500 && !done.call(); i++)
			run(10);
	}

	String latestTitle() {
		return Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString();
	}

	String tile(int z, int x, int y) throws Exception {
		// cacheDir is joined without a separator, so it must end with one.
		File f = new File(state.mapSettings.cacheDir + z + "/" + x + "/" + y + ".til");
		return f.exists() ? new String(Files.readAllBytes(f.toPath())) : null;
	}

	@Test
	public void zoomChoicesStartAtTheMapZoomAndShowCountAndSize() throws Exception {
		startWithSd(false);
		AlertDialog dialog = openDownloadDialog();
		Spinner zoom = (Spinner) dialog.findViewById(R.id.spinnerZoom);
		EditText count = (EditText) dialog.findViewById(R.id.editTextTileCount);
		EditText size = (EditText) dialog.findViewById(R.id.editTextDownSize);
		assertEquals(10, zoom.getCount());
		assertEquals("10", zoom.getItemAtPosition(0));
		assertEquals("19", zoom.getItemAtPosition(9));
		// zoom 10: columns 511-512, row 340
		assertEquals("2 tiles", count.getText().toString());
		assertEquals("0.0 MB", size.getText().toString());
		// + zoom 11: columns 1022-1025, rows 680-681; 10 tiles of 22 KiB
		zoom.setSelection(1);
		run(0);
		assertEquals("10 tiles", count.getText().toString());
		assertEquals("0.2 MB", size.getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		run(0);

		// The whole world (the page's bounds reach past the Mercator limits) counts each tile once:
		// zooms 0 to 2 give 1 + 4 + 16.
		page.getMapBounds(0, 89.9, -180, -89.9, 180);
		dialog = openDownloadDialog();
		zoom = (Spinner) dialog.findViewById(R.id.spinnerZoom);
		// At map zoom 0 the choices run from 0 to 19; position 2 means zooms 0 to 2.
		assertEquals(20, zoom.getCount());
		zoom.setSelection(2);
		run(0);
		assertEquals("21 tiles", ((EditText) dialog.findViewById(R.id.editTextTileCount)).getText().toString());
	}

	@Test
	public void noSdCardOrTooLittleSpaceGetsItsMessageAndNothingIsFetched() throws Exception {
		startWithSd(false);
		startServer();
		download(0);
		assertEquals("No SD card", latestTitle());

		// Zooms 10 to 19 over 10 degrees: about 3e8 tiles, some 7 TB.
		SD.mkdirs();
		// After the card is created, these wider bounds make the size check fail instead, and the
		// progress dialog is never opened.
		page.getMapBounds(10, 55, -5, 45, 5);
		download(9);
		assertEquals("Not enough free space on the SD card", latestTitle());
		run(200);
		assertNull(state.progressDialog);
		assertEquals(0, requests.get());
	}

	@Test
	public void downloadShowsProgressThenFinishedAndFillsTheCache() throws Exception {
		startWithSd(true);
		startServer();
		// Three permits let three tiles through, and 3 of 10 tiles is the progress of 30 awaited
		// below.
		gate.drainPermits();
		gate.release(3);
		download(1);
		runUntil(() -> state.progressDialog.getProgress() == 30);
		assertTrue(state.progressDialog.isShowing());
		assertEquals(30, state.progressDialog.getProgress());
		gate.release(1000);
		runUntil(() -> state.progressDialog == null);
		assertEquals("Download finished", latestTitle());
		// All 10 tiles are requested, including the one that gets a 404.
		assertEquals(10, requests.get());
		assertTrue(state.mapSettings.cacheDir.startsWith("/mnt/sdcard/"));
		assertEquals("511,340,10", tile(10, 511, 340));
		assertEquals("1025,681,11", tile(11, 1025, 681));
		// A tile the server refuses leaves no file, and the others still come.
		assertNull(tile(10, 512, 340));
	}

	@Test
	public void cancelMidwayStopsBeforeTheNextTile() throws Exception {
		startWithSd(true);
		startServer();
		gate.drainPermits();
		gate.release(3);
		download(1);
		// Tiles are fetched zoom by zoom and column by column, so the fourth request is
		// 11/1022/681 and is held at the gate when cancel is pressed.
		runUntil(() -> requests.get() == 4);
		AlertDialog progress = state.progressDialog;
		progress.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		run(0);
		gate.release(1000);
		run(500);
		assertFalse(progress.isShowing());
		assertEquals(0, state.busy);
		assertEquals(4, requests.get());
		assertTrue(ShadowDialog.getLatestDialog() == progress);
		// The tile in flight is kept; the next one is never asked for.
		assertEquals("1022,681,11", tile(11, 1022, 681));
		assertNull(tile(11, 1023, 680));
	}

	@Test
	public void pageTileIsQueuedFetchedInTheBackgroundAndThenServedFromTheCache() throws Exception {
		startWithSd(true);
		startServer();
		// The page builds the cache path from getTilePathString plus z/x/y.til, and the download
		// address in the order x/y/z.
		String path = page.getTilePathString() + "12/2047/1361.til";
		assertFalse(page.isFileExists(path));
		assertEquals("http://127.0.0.1:" + server.getAddress().getPort() + "/2047/1361/12",
				page.getTileDownLoadAddress(2047, 1361, 12));
		page.SaveMapTile(2047, 1361, 12);
		runUntil(() -> "2047,1361,12".equals(tile(12, 2047, 1361)));
		assertTrue(page.isFileExists(path));
	}
}
