package tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

import come.jinse.djddz.baidu.AppActivity;

/**
 * The install id: a random UUID written once to a file in the app's files dir and read back on
 * every later call.
 */
public class Installation {
	private static final String INSTALLATION = "INSTALLATION";

	/**
	 * Synchronized so two first calls in this process cannot each write a different UUID.
	 */
	public synchronized static String id() {
		File installation = new File(AppActivity.instance.getFilesDir(), INSTALLATION);
		try {
			// Deleting the file makes the next call write a fresh id.
			if (!installation.exists()) {
				FileOutputStream out = new FileOutputStream(installation);
				out.write(UUID.randomUUID().toString().getBytes());
				out.close();
			}
			RandomAccessFile in = new RandomAccessFile(installation, "r");
			byte[] bytes = new byte[(int) in.length()];
			in.readFully(bytes);
			in.close();
			return new String(bytes);
		} catch (IOException e) {
			// Any read or write failure becomes unchecked; callers get no fallback id.
			throw new RuntimeException(e);
		}
	}
}
