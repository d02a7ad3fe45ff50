/*
 * Bitmap helpers. The wallpaper and the head image are stored as JPEG through saveBitmap, which
 * encodes in memory and writes through UtiFile.writeBytes; the wallpaper goes under a fixed name
 * in the app's files folder, where loadWallPaper reads it back. setFaceImage and cropPhoto only
 * start other activities with request codes, so their results arrive in the calling activity's
 * onActivityResult. getImage downloads and decodes a picture on the calling thread.
 */
package com.elvetec.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.elvetec.comm.Session;
import com.ppcodes.imageloader.utils.StorageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UtiImage {
	private static final String WALLPAPER_FILE = "wallpaper.jpg";

	/**
	 * The wallpaper saved by saveWallPaper, or null when none was chosen.
	 */
	public static Bitmap loadWallPaper(Context context) {
		File file = new File(context.getFilesDir(), WALLPAPER_FILE);
		// An existing file that cannot be decoded still yields null.
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	public static void saveWallPaper(Bitmap bitmap) throws IOException {
		saveBitmap(bitmap, new File(Session.getInstance().getFilesDir(), WALLPAPER_FILE));
	}

	/**
	 * Blocks on network I/O, so it belongs off the main thread, for example in BaseUI's
	 * onAsyncTaskInBackground. Connecting may take up to 10 s and each read up to 20 s; the stream
	 * is closed and the connection dropped even when decoding throws, and data that is not an
	 * image decodes to null.
	 */
	public static Bitmap getImage(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		InputStream in = conn.getInputStream();
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
			conn.disconnect();
		}
	}

	/**
	 * Offers the gallery (request 0) or the camera (request 1) for a new head image.
	 */
	public static void setFaceImage(final Activity activity) {
		UtiDialog.getInstance().ShowItemsDialog(activity, new String[] { "相册", "拍照" }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Item 0 picks from the gallery; any other item opens the camera.
				if (which == 0) {
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setType("image/*");
					activity.startActivityForResult(intent, 0);
				} else {
					activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
				}
			}
		});
	}

	public static void cropPhoto(Activity activity, Uri uri, int width, int height, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// A 1:1 aspect gives a square crop, scaled to width by height pixels; return-data asks for
		// the cropped bitmap to come back in the result intent rather than as a file.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Writes the cropped head image to faceImage.jpg in the image cache folder.
	 */
	public static void saveFaceBitmap(Bitmap bitmap) throws IOException {
		saveBitmap(bitmap, new File(StorageUtils.getCacheDirectory(Session.getInstance()), "faceImage.jpg"));
	}

	public static byte[] readFileToByte(File file, String encoding) throws IOException {
		return UtiFile.readBytes(file);
	}

	private static void saveBitmap(Bitmap bitmap, File file) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The whole JPEG is encoded in memory before the target file is opened.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		UtiFile.writeBytes(file, out.toByteArray());
	}
}
