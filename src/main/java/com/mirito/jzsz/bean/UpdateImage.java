package com.mirito.jzsz.bean;

import android.graphics.Bitmap;

/**
 * A picture chosen for a post: the add-picture slot when it does not exist yet, else its file,
 * its thumbnail and whether it is uploaded (state 1) or not (state 0).
 */
public class UpdateImage {

	private boolean exist;
	private String filename;
	private String path;	// local path
	private Bitmap icon;
	private int state;	// 0 未上传, 1 已上传

	public UpdateImage() {
	}

	public UpdateImage(boolean exist) {
		this.exist = exist;
	}

	public boolean isExist() {
		return exist;
	}

	public void setExist(boolean exist) {
		this.exist = exist;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Bitmap getIcon() {
		return icon;
	}

	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
