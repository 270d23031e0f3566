package com.mirito.jzsz.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers of the screens: sizes, numbers, the server's dates, links, web views, the order
 * screen of a housekeeping project and sharing.
 */
public class Utils {

	private static final String TAG = Utils.class.getSimpleName();

	/** The server's date and time form, e.g. "2015-06-01 08:30:00". */
	public static final String SERVER_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * Rounds to 1/scale: getFloatRound(4.26, 10) gives 4.3.
	 */
	public static float getFloatRound(double value, int scale) {
		return (float) (Math.round(value * scale) / (double) scale);
	}

	/**
	 * A count as shown under a post: up to 9999 as it is, above that in 万 (12345 gives "1.2万").
	 */
	public static String getFormatNumber(int number) {
		if (number < 10000) {
			return String.valueOf(number);
		}
		return getFloatRound(number / 10000.0, 10) + "万";
	}

	/**
	 * Reads a date of the server ("yyyy-MM-dd HH:mm:ss", or just its date or minutes); null if
	 * it is empty or in no such form.
	 */
	public static Date getDateByString(String date) {
		if (StringKit.isEmpty(date)) {
			return null;
		}
		String[] patterns = { SERVER_DATE_FORMAT, "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };
		for (String pattern : patterns) {
			try {
				return new SimpleDateFormat(pattern, Locale.CHINA).parse(date.trim());
			} catch (ParseException e) {
				// try the next form
			}
		}
		Logger.e(TAG, "Unknown date: " + date);
		return null;
	}

	/**
	 * A post's date as lists show it, e.g. "2015/06/01 08:30"; "" for no date.
	 */
	public static String getListDate(Date date) {
		return date == null ? "" : new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA).format(date);
	}

	/**
	 * The day of a date of the server, e.g. "2015-06-01"; as given if it can't be read.
	 */
	public static String getSimpleDate(String date) {
		Date d = getDateByString(date);
		return d == null ? date : new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(d);
	}

	/**
	 * A date of the server in short form (see {@link #getShortTime(Date)}); the text itself if it
	 * can't be read.
	 */
	public static String getShortTime(String date) {
		Date d = getDateByString(date);
		return d == null ? (date == null ? "" : date) : getShortTime(d);
	}

	/**
	 * How long ago: "刚刚", "5分钟前", "3小时前", "昨天 08:30", else "06-01 08:30" in this year
	 * and "2014-06-01" before it; "" for no date.
	 */
	public static String getShortTime(Date date) {
		if (date == null) {
			return "";
		}
		long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60 && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
			return minutes / 60 + "小时前";
		}
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		if (DateHelper.sameDay(yesterday, then)) {
			return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
		}
		String pattern = now.get(Calendar.YEAR) == then.get(Calendar.YEAR) ? "MM-dd HH:mm" : "yyyy-MM-dd";
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/**
	 * Makes the web addresses in a text links: "见 http://a.cn/x" gives
	 * "见 <a href=\"http://a.cn/x\">http://a.cn/x</a>".
	 */
	public static String covertLink(String text) {
		if (text == null) {
			return "";
		}
		return text.replaceAll("(https?://[\\w\\-./?%&=#:~+;,@!]+)", "<a href=\"$1\">$1</a>");
	}

	/**
	 * The plain text of some HTML.
	 */
	public static String getTextFromHtml(String html) {
		if (html == null) {
			return "";
		}
		return Html.fromHtml(html).toString().trim();
	}

	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/**
	 * Tells the app's web pages that they are shown in the app.
	 */
	public static void setUserAgent(WebView webView) {
		WebSettings settings = webView.getSettings();
		String ua = settings.getUserAgentString();
		if (ua == null || !ua.contains("(jzsz)")) {
			settings.setUserAgentString((ua == null ? "" : ua + " ") + "(jzsz)Android");
		}
	}

	/**
	 * The order screen of a housekeeping service project (the ids of the order screens and of
	 * MyOrderListAdapter); null for an unknown project.
	 */
	public static Intent getOrderIntent(Context context, int projectId) {
		String screen;
		switch (projectId) {
		case 50001:
			screen = "YuesaoOrderActivity";
			break;
		case 50002:
			screen = "YuyingshiOrderActivity";
			break;
		case 50003:
			screen = "BuzhujiaOrderActivity";
			break;
		case 50004:
			screen = "JiesongOrderActivity";
			break;
		case 50005:
			screen = "PeihuOrderActivity";
			break;
		case 50006:
			screen = "CuiruOrderActivity";
			break;
		case 50007:
			screen = "OthersOrderActivity";
			break;
		case 50008:
			screen = "XiaoshiOrderActivity";
			break;
		case 80004:
			screen = "ZhujiaOrderActivity";
			break;
		case 80006:
			screen = "YiliaoOrderActivity";
			break;
		case 80007:
			screen = "ChangqiOrderActivity";
			break;
		default:
			return null;
		}
		return new Intent().setClassName(context, "com.mirito.jzsz.ui.housekeep." + screen);
	}

	/**
	 * Shows the platforms to share a link on and hands the chosen one the title, text, link and
	 * picture (imagePath may be null). silent means sharing without an edit page, which is how
	 * every share goes here.
	 */
	public static void showUrlShare(final String title, final String text, boolean silent,
			final String imagePath, final String url, final Context context) {
		final String[] platforms = { Wechat.NAME, SinaWeibo.NAME, QZone.NAME };
		String[] labels = { "微信好友", "新浪微博", "QQ空间" };
		ShareSDK.initSDK(context);
		new AlertDialog.Builder(context).setTitle("分享到")
				.setItems(labels, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Platform.ShareParams params = new Platform.ShareParams();
						params.setTitle(title);
						params.setText(text);
						params.setUrl(url);
						params.setImagePath(imagePath);
						ShareSDK.getPlatform(context, platforms[which]).share(params);
					}
				}).setNegativeButton("取消", null).show();
	}
}
