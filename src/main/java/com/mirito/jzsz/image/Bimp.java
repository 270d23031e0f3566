package com.mirito.jzsz.image;

import android.graphics.Bitmap;

import com.ixnelio.framework.kit.ImageKit;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures chosen in view.ui.ChoosePicActivity: their paths, which the screen that opened the
 * picker reads (and clears) when it returns, and the scaled-down pictures that the picker shows.
 */
public class Bimp {

	/** Paths of the chosen pictures, in the order they were chosen. */
	public static List<String> chosenPaths = new ArrayList<String>();

	/** Longest side of a picture in the picker's grid. */
	private static final int THUMBNAIL_SIDE = 200;

	/**
	 * The picture of a file, sampled down by powers of two to about 200 pixels on its longest
	 * side; null if the file is no picture.
	 */
	public static Bitmap thumbnail(String path) {
		return ImageKit.compressBitmap(path, THUMBNAIL_SIDE);
	}
}
