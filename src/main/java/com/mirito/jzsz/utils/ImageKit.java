package com.mirito.jzsz.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.ixnelio.framework.log.Logger;
import com.mirito.jzsz.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Pictures to show and to upload: decoded at a reduced size, turned upright, packed as JPEG.
 */
public class ImageKit {

	private static final String TAG = ImageKit.class.getSimpleName();

	/** Longest side of a picture to upload. */
	private static final int UPLOAD_SIDE = 1280;

	/**
	 * The picture of a file, sampled down to about 1280 pixels on its longest side and turned
	 * upright by its EXIF orientation; null if the file is no picture.
	 */
	public static Bitmap compressAndAutoRotateBitmap(String path) {
		Bitmap bitmap = com.ixnelio.framework.kit.ImageKit.compressBitmap(path, UPLOAD_SIDE);
		if (bitmap == null) {
			return null;
		}
		int degree = getExifDegree(path);
		if (degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * The picture of a file, sampled down to about the screen's width; null if it is no picture.
	 */
	public static Bitmap compressBitmapByWidth(String path) {
		return com.ixnelio.framework.kit.ImageKit.compressBitmap(path, MyApplication.getDisplayMetrics().widthPixels);
	}

	/**
	 * JPEG bytes of a picture.
	 */
	public static byte[] bitmapToBytes(Bitmap bitmap) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
		out.close();
		return out.toByteArray();
	}

	private static int getExifDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			Logger.e(TAG, "", e);
			return 0;
		}
	}
}
