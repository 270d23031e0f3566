package com.ixnelio.framework;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Global settings of the framework: debug flag and the cache folders.
 */
public class Config {

	private static boolean debug = false;
	private static String cacheRootFolder = ".cache";

	public static boolean isDebug() {
		return debug;
	}

	public static void setDebug(boolean isDebug) {
		debug = isDebug;
	}

	/** Name of the cache folder, made under external storage (or the app's storage). */
	public static void setCacheRootFolder(String folderName) {
		cacheRootFolder = folderName;
	}

	/** Absolute path of the cache root folder, ending with "/"; the folder is created. */
	public static String getCacheRootFolder() {
		File base = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			base = Environment.getExternalStorageDirectory();
		Context context = LibApplication.getInstance();
		if ((base == null || !base.canWrite()) && context != null)
			base = context.getFilesDir();
		File root = new File(base, cacheRootFolder);
		root.mkdirs();
		return root.getAbsolutePath() + "/";
	}

	/** Folder for cached images, inside the cache root; ends with "/". */
	public static String getCacheImagePath() {
		File dir = new File(getCacheRootFolder(), "images");
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}
}
