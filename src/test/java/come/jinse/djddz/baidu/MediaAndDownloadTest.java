/*
 * Tests the picture, web page, update and resource-pack paths that LocalInfo starts for the game.
 * Downloads come from a local HttpServer on a free port. They run on their own threads and post
 * back to the main looper, so the tests wait with await rather than a single idle. The server
 * field holds at most one server per test and is stopped after each test.
 */
package come.jinse.djddz.baidu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import shadows.ShadowLocalInfo;
import tools.LocalInfo;

public class MediaAndDownloadTest extends RunningApp {
	private HttpServer server;

	/** Serves body at path from 127.0.0.1 and returns its URL; other paths answer 404. */
	private String serve(String path, byte[] body) throws Exception {
		// Port 0 lets the system pick a free port, and the URL is built from the port actually
		// bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext(path, exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop(0);
		}
	}

	@Test
	public void croppedPictureReachesTheGameAsPng() {
		LocalInfo.getLocalPic();
		ShadowActivity shadow = shadowOf(activity);
		// getLocalPic is expected to start a picker under PICKPIC. Answering it with a content URI
		// leads to a crop request under GETPIC that asks for 150-pixel output.
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals(LocalInfo.PICKPIC, pick.requestCode);
		shadow.receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));

		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals(LocalInfo.GETPIC, crop.requestCode);
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(150, crop.intent.getIntExtra("outputX", 0));
		Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

		// The cropped bitmap reaches the game as PNG at quality 100, with argument 1 holding the
		// bytes and argument 2 their count.
		Object[] call = nativeCall("transferPic");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		cropped.compress(Bitmap.CompressFormat.PNG, 100, png);
		assertArrayEquals(png.toByteArray(), (byte[]) call[1]);
		assertEquals(png.size(), call[2]);

		// Clearing the calls keeps the earlier transferPic from being mistaken for one caused by
		// the cancelled result.
		ShadowLocalInfo.CALLS.clear();
		activity.onActivityResult(LocalInfo.GETPIC, Activity.RESULT_CANCELED, null);
		assertNull(nativeCall("transferPic"));
		// When the crop answer carries a content URI instead of a data bitmap, the picture is read
		// through the content resolver, and the length sent still matches the bytes.
		Uri saved = Uri.parse("content://media/external/images/media/2");
		shadowOf(activity.getContentResolver()).registerInputStream(saved, new ByteArrayInputStream(png.toByteArray()));
		activity.onActivityResult(LocalInfo.GETPIC, Activity.RESULT_OK, new Intent().setData(saved));
		assertEquals(((byte[]) nativeCall("transferPic")[1]).length, nativeCall("transferPic")[2]);
	}

	@Test
	public void pageOpensInAGameDialog() {
		LocalInfo.openUrlInGame("http://127.0.0.1/notice.html");
		// Runs whatever openUrlInGame queued on the main looper before the latest dialog is read.
		idle();
		WebViewDialog dialog = (WebViewDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// WebViewDialog sets the WebView itself as its content view, so the WebView is the first
		// child of android.R.id.content.
		WebView page = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://127.0.0.1/notice.html", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void pageOpensInTheBrowser() {
		LocalInfo.openUrlInBrowser("http://127.0.0.1/notice.html");
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://127.0.0.1/notice.html"), view.getData());
	}

	@Test
	public void updateOpensTheInstallerThenEndsTheGame() throws Exception {
		LocalInfo.downloadUpdate(serve("/game.apk", "package".getBytes()), true);
		// The download thread posts install to the main looper, so the looper is stepped until the
		// killApp call that follows the installer appears.
		await(() -> nativeCall("killApp") != null);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals("package".getBytes(), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void failedUpdateSaysSoAndInstallsNothing() throws Exception {
		String url = serve("/game.apk", new byte[0]);
		// Replacing game with missing asks for /missing.apk, which the server answers with 404.
		// Opening the stream then throws, and only the toast follows.
		LocalInfo.downloadUpdate(url.replace("game", "missing"), true);
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("更新下载失败，请稍后再试！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertNull(nativeCall("killApp"));
	}

	@Test
	public void resourcePackIsUnpackedForTheGame() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("img/card.txt"));
		zip.write("ace".getBytes());
		zip.close();
		LocalInfo.downloadRes(serve("/pack.zip", bytes.toByteArray()), "pack", "Loading", 7);
		// The tips toast is shown before the download thread starts, so it can be checked at once.
		assertEquals("Loading", ShadowToast.getTextOfLatestToast());

		await(() -> nativeCall("onResLoaderResult") != null);
		File dir = new File(activity.getFilesDir(), "pack");
		assertArrayEquals(new Object[] {"onResLoaderResult", true, 7, dir.getAbsolutePath()},
				nativeCall("onResLoaderResult"));
		assertArrayEquals("ace".getBytes(), Files.readAllBytes(new File(dir, "img/card.txt").toPath()));
	}

	@Test
	public void resourcePackFailsOnAMissingFileOrABadZip() throws Exception {
		String url = serve("/pack.zip", "not a zip".getBytes());
		// The first URL is answered with 404 and the second serves bytes that hold no zip entry;
		// both must end in onResLoaderResult(false, 8, null).
		for (String bad : new String[] {url.replace("pack", "missing"), url}) {
			// Clearing before each run keeps the first run's result from satisfying the second
			// await.
			ShadowLocalInfo.CALLS.clear();
			LocalInfo.downloadRes(bad, "pack", "Loading", 8);
			await(() -> nativeCall("onResLoaderResult") != null);
			assertArrayEquals(new Object[] {"onResLoaderResult", false, 8, null}, nativeCall("onResLoaderResult"));
		}
	}
}
