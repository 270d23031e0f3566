package com.ixnelio.framework.kit;

import android.content.Context;

import com.ixnelio.framework.Config;
import com.ixnelio.framework.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Serializable objects kept as files, by name, in the cache root folder.
 */
public class FileKit {

	private static final String TAG = "FileKit";

	private static File file(Context context, String name) {
		return new File(Config.getCacheRootFolder(), name);
	}

	/** Writes obj under name, replacing what was there; false when obj is no Serializable or writing fails. */
	public static boolean save(Context context, Object obj, String name) {
		if (!(obj instanceof Serializable))
			return false;
		File f = file(context, name);
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(f));
			out.writeObject(obj);
			return true;
		} catch (Exception e) {
			Logger.e(TAG, "save " + name, e);
			f.delete();
			return false;
		} finally {
			close(out);
		}
	}

	/** The object saved under name, or null when there is none or it can't be read. */
	public static Object getObject(Context context, String name) {
		File f = file(context, name);
		if (!f.isFile())
			return null;
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(f));
			return in.readObject();
		} catch (Exception e) {
			Logger.e(TAG, "read " + name, e);
			return null;
		} finally {
			close(in);
		}
	}

	/** Deletes what is saved under name; true when nothing is left. */
	public static boolean remove(Context context, String name) {
		File f = file(context, name);
		return !f.exists() || f.delete();
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception ignored) {
			}
		}
	}
}
