package update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import tools.LocalInfo;

/**
 * Downloads an update package off the UI thread and opens the system installer on it.
 */
public class UpdateManager {
	private final Activity activity;

	public UpdateManager(Activity activity) {
		this.activity = activity;
	}

	/**
	 * A failed download shows a toast and installs nothing. With bExit the game ends once the
	 * installer is open.
	 */
	public void download(final String url, final boolean bExit) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Fixed name, so every download overwrites the previous package.
				final File apk = new File(activity.getExternalFilesDir(null), "update.apk");
				try {
					// For an HTTP error status such as 404, openStream throws, which lands in the
					// catch below.
					save(new URL(url).openStream(), apk);
				} catch (IOException e) {
					e.printStackTrace();
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(activity, "更新下载失败，请稍后再试！", Toast.LENGTH_LONG).show();
						}
					});
					// Returning here keeps the installer from being opened on a missing or partial
					// file.
					return;
				}
				// The installer and finish must be started on the UI thread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						install(apk, bExit);
					}
				});
			}
		}).start();
	}

	private static void save(InputStream in, File file) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			// Stops at -1, end of stream; a blocking read into this non-empty buffer does not
			// return 0 before that.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
		} finally {
			// Both streams are closed even when a read or write fails.
			out.close();
			in.close();
		}
	}

	private void install(File apk, boolean bExit) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// Needed to start the installer in a task of its own, apart from the game that may be
		// ended below.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
		if (bExit) {
			// Ends the game as launchApp does: the native side first, then the process.
			LocalInfo.killApp();
			android.os.Process.killProcess(android.os.Process.myPid());
			activity.finish();
		}
	}
}
