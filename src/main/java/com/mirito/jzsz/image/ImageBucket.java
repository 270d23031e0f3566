/*
 * Plain data holder for one album: its name, image count and image list.
 */
package com.mirito.jzsz.image;

import java.util.List;

/**
 * 包含某个相册的所有图片
 */
public class ImageBucket {
	public int count = 0; // 图片的数量
	public String bucketName; // 相册名称
	public List<ImageItem> imageList; // 该相册内的图片集合
}
