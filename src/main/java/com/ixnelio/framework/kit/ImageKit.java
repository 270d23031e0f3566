package com.ixnelio.framework.kit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap helpers.
 */
public class ImageKit {

	private static final int MAX_SIDE = 1024;

	/** Decodes the image file, sampled down so that neither side is much over 1024 pixels; null if unreadable. */
	public static Bitmap compressBitmap(String path) {
		return compressBitmap(path, MAX_SIDE);
	}

	/** Decodes with the largest power-of-two sampling that keeps the longest side at least maxSide; null if unreadable. */
	public static Bitmap compressBitmap(String path, int maxSide) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= maxSide)
			sample *= 2;
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
}
