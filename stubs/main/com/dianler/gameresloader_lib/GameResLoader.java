// Working replacement for the GameResLoader library: shows the tips, downloads the zip at url
// off the UI thread and unpacks it into a folder of the app's files dir.
package com.dianler.gameresloader_lib;

import android.content.Context;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class GameResLoader {
	private final Context context;

	private GameResLoader(Context context) {
		this.context = context;
	}

	public static GameResLoader getInstance(Context context) {
		return new GameResLoader(context);
	}

	/** Answers onResult(true, resId, folder), or onResult(false, resId, null) when a step fails. */
	public void startDownload(final int resId, final String url, final String name, String tips,
			final ResLoaderCallback callback) {
		Toast.makeText(context, tips, Toast.LENGTH_SHORT).show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				File dir = new File(context.getFilesDir(), name);
				try {
					unzip(new ZipInputStream(new URL(url).openStream()), dir);
				} catch (IOException e) {
					e.printStackTrace();
					callback.onResult(false, resId, null);
					return;
				}
				callback.onResult(true, resId, dir.getAbsolutePath());
			}
		}).start();
	}

	private static void unzip(ZipInputStream zip, File dir) throws IOException {
		try {
			ZipEntry entry = zip.getNextEntry();
			if (entry == null) {
				throw new IOException("not a zip file");
			}
			byte[] buffer = new byte[8192];
			for (; entry != null; entry = zip.getNextEntry()) {
				File file = new File(dir, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				file.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(file);
				try {
					for (int n; (n = zip.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
				}
			}
		} finally {
			zip.close();
		}
	}
}
