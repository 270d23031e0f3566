/*
 * Describes one custom share-menu entry: its enabled and disabled icons, its label and its click
 * listener.
 */
package com.mirito.jzsz.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

public class CustomerLogo {

	/** 启用状态的自定义图标 */
	public Bitmap enableLogo;

	/** 禁用状态的自定义图标 */
	public Bitmap disableLogo;

	/** 自定义图标的标签 */
	public String label;

	/** 自定义图标点击响应监听 */
	public View.OnClickListener listener;

}
