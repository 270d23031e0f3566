/*
 * Serializable record of one image's id, full-size and thumbnail paths and selection flag, with
 * items ordered by their id strings.
 */
package com.mirito.jzsz.image;

import java.io.Serializable;

/**
 * 图片
 */
public class ImageItem implements Serializable, Comparable<ImageItem> {
	/** serialVersionUID */
	private static final long serialVersionUID = 4648989144950466678L;

	public String imageId; // 图片的唯一标识
	public String imagePath; // 大图在手机的位置
	public String thumbnailPath; // 缩略图在手机的位置
	public boolean isSelected = false; // 是否被选中过

	@Override
	public int compareTo(ImageItem imageItem) {
		// Plain string order, so id "10" sorts before "9"; a null imageId throws
		// NullPointerException.
		return imageId.compareTo(imageItem.imageId); // 根据id比较
	}
}
