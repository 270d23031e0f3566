/*
 * Serves images by URL through three layers: an in-memory LRU of bitmaps, files named by the MD5
 * of the image URL, and an HTTP GET of the request URL. load answers from memory at once.
 * Otherwise an AsyncTask on the thread pool runs fetch, which tries the file, then the network,
 * writes newly fetched bytes to the file and fills memory, and onPostExecute hands the result to
 * the callback.
 */
package com.ixnelio.framework.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.LruCache;

import com.ixnelio.framework.Config;
import com.ixnelio.framework.LibApplication;
import com.ixnelio.framework.encode.MD5;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.net.HttpKit;
import com.ixnelio.framework.net.ResponseHelper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Images by URL, kept in memory and as files in Config.getCacheImagePath(). The callback runs on
 * the UI thread with a BitmapDrawable, or with null when the image can't be had.
 */
public class ImageCache {

	private static final String TAG = "ImageCache";

	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

	/**
	 * The budget is an eighth of the heap limit in bytes, so a 256 MB maxMemory gives 32 MB.
	 * sizeOf counts each bitmap's pixel bytes to match, so a 100x100 bitmap at 4 bytes a pixel
	 * costs 40,000.
	 */
	private static final LruCache<String, Bitmap> MEMORY = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};

	public static void load(String imageUrl, ImageCallback callback) {
		load(imageUrl, imageUrl, callback);
	}

	/**
	 * Loads the image known by imageUrl, fetching it from requestUrl (e.g. the encoded form of
	 * imageUrl) when it isn't cached yet. The callback gets imageUrl back.
	 */
	public static void load(final String imageUrl, final String requestUrl, final ImageCallback callback) {
		// A memory hit calls back on the calling thread before load returns. A null imageUrl skips
		// the lookup, since LruCache rejects null keys.
		Bitmap cached = imageUrl == null ? null : MEMORY.get(imageUrl);
		if (cached != null) {
			callback.imageLoaded(drawable(cached), imageUrl);
			return;
		}
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				return fetch(imageUrl, requestUrl);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				callback.imageLoaded(bitmap == null ? null : drawable(bitmap), imageUrl);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private static Bitmap fetch(String imageUrl, String requestUrl) {
		if (imageUrl == null || requestUrl == null)
			return null;
		// Files are keyed by imageUrl, not requestUrl, so differently encoded requests for one
		// image share a file.
		File file = new File(Config.getCacheImagePath(), MD5.encode(imageUrl));
		Bitmap bitmap = file.isFile() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
		if (bitmap == null) {
			byte[] data = ResponseHelper.parseBytes(HttpKit.get(requestUrl));
			if (data == null)
				return null;
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bitmap == null)
				return null;
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(file);
				out.write(data);
			} catch (Exception e) {
				Logger.e(TAG, "", e);
				file.delete();
			} finally {
				try {
					if (out != null)
						out.close();
				} catch (Exception ignored) {
				}
			}
		}
		MEMORY.put(imageUrl, bitmap);
		return bitmap;
	}

	private static Drawable drawable(Bitmap bitmap) {
		return new BitmapDrawable(LibApplication.getInstance().getResources(), bitmap);
	}
}
