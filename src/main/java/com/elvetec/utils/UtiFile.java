/*
 * Static file helpers: cached text is stored as UTF-8 through the package-level readBytes and
 * writeBytes pair, which UtiImage also uses for its pictures. The class can also save a JPEG to
 * the public pictures folder and sum a folder's size in megabytes, and it takes the external cache
 * location from the Session singleton.
 */
package com.elvetec.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.elvetec.comm.Session;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class UtiFile {

	public static File getExternalCacheDir() {
		return Session.getInstance().getExternalCacheDir();
	}

	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * The cached text, or null when nothing was cached under this file.
	 */
	public static String getOffLineData(File file) throws IOException {
		if (!file.exists())
			return null;
		return new String(readBytes(file), "utf-8");
	}

	public static void saveOffLineData(File file, String content) throws IOException {
		writeBytes(file, content.getBytes("utf-8"));
	}

	static byte[] readBytes(File file) throws IOException {
		FileInputStream in = new FileInputStream(file);
		try {
			// The buffer is sized once from file.length(), and the loop keeps reading because a
			// single read can return fewer bytes; it stops early at end of stream.
			byte[] data = new byte[(int) file.length()];
			int read = 0;
			while (read < data.length) {
				int n = in.read(data, read, data.length - read);
				if (n < 0)
					break;
				read += n;
			}
			return data;
		} finally {
			in.close();
		}
	}

	static void writeBytes(File file, byte[] data) throws IOException {
		// Creates any missing parent folders so a first save into a new cache folder succeeds; the
		// output stream replaces any existing file.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	/**
	 * Saves the picture as a JPEG in the public pictures folder; throws when it can't be saved.
	 */
	public static void saveMyBitmap(Context context, Bitmap bitmap) throws IOException {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// Named after the current time in milliseconds, so successive saves get different names.
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			// Quality 90 of 100; a false result from compress becomes an IOException, so the toast
			// appears only after a successful save.
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out))
				throw new IOException("compress failed");
		} finally {
			out.close();
		}
		UtiDialog.getInstance().ShowToastInfoShort(context, "图片已保存到" + file.getPath());
	}

	/**
	 * Size of everything under the folder, in megabytes with two decimals.
	 */
	public static double getFolderSize(File folder) {
		// Example: 1,572,864 bytes times 100 divided by 1,048,576 gives 150, which rounds to 150,
		// and dividing by 100 gives 1.5 MB.
		return Math.round(getBytes(folder) * 100 / (1024.0 * 1024.0)) / 100.0;
	}

	/**
	 * A null or missing path counts as 0, a file counts as its length, and a folder counts as the
	 * sum of its children; a folder whose listFiles returns null counts as 0.
	 */
	private static long getBytes(File file) {
		if (file == null || !file.exists())
			return 0;
		if (file.isFile())
			return file.length();
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children)
				size += getBytes(child);
		}
		return size;
	}
}
