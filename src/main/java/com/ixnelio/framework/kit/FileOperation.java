package com.ixnelio.framework.kit;

import java.io.File;

/**
 * File system operations.
 */
public class FileOperation {

	/** Deletes the folder with all that it holds; true when it is gone. */
	public static boolean deleteDirectory(String path) {
		return delete(new File(path));
	}

	private static boolean delete(File f) {
		File[] children = f.listFiles();
		if (children != null)
			for (File child : children)
				delete(child);
		return f.delete() || !f.exists();
	}
}
