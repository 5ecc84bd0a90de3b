package com.helper;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * One random id per install, written once to a file in the app's files dir. Uninstalling (or
 * clearing data) makes a new one.
 */
public class Installation {
	private static final String INSTALLATION = "INSTALLATION";

	public synchronized static String id(Context context) {
		File installation = new File(context.getFilesDir(), INSTALLATION);
		try {
			if (!installation.exists())
				writeInstallationFile(installation);
			return readInstallationFile(installation);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static String readInstallationFile(File installation) throws IOException {
		RandomAccessFile f = new RandomAccessFile(installation, "r");
		byte[] bytes = new byte[(int) f.length()];
		f.readFully(bytes);
		f.close();
		return new String(bytes, "UTF-8");
	}

	private static void writeInstallationFile(File installation) throws IOException {
		FileOutputStream out = new FileOutputStream(installation);
		out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
		out.close();
	}
}
