package com.ixnelio.framework.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.ixnelio.framework.Config;
import com.ixnelio.framework.LibApplication;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.net.HttpKit;
import com.ixnelio.framework.net.ResponseHelper;
import com.ixnelio.framework.view.MyToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Checks for a newer version of the app and, when the user agrees, downloads and installs it.
 * The version file at the checked URL is plain UTF-8 text: the newest version name on the first
 * line, the APK's URL on the second, and what is new on the lines after.
 */
public class AutoUpdate {

	private static final String TAG = "AutoUpdate";
	private static final int NOTIFICATION_ID = 0x7f0d;

	private final Context context;
	private final boolean showLatestTip;
	private final int iconResId;
	private final String appName;

	/**
	 * @param showLatestTip also tell the user when the app is already the newest
	 * @param iconResId     icon of the download notification
	 * @param appName       title of the dialog and of the download notification
	 */
	public AutoUpdate(Context context, boolean showLatestTip, int iconResId, String appName) {
		this.context = context;
		this.showLatestTip = showLatestTip;
		this.iconResId = iconResId;
		this.appName = appName;
	}

	/** Reads the version file at url in the background and offers the update if it is newer. */
	public void check(final String url) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				return HttpKit.getStringResponse(url);
			}

			@Override
			protected void onPostExecute(String text) {
				if (StringKit.isEmpty(text))
					return;
				String[] lines = text.trim().split("\r?\n", 3);
				String newest = lines[0].trim();
				String current = LibApplication.getInstance().getAppVersion();
				if (lines.length > 1 && compareVersions(newest, current) > 0)
					askToUpdate(newest, lines[1].trim(), lines.length > 2 ? lines[2].trim() : "");
				else if (showLatestTip)
					MyToast.show("已是最新版本");
			}
		}.execute();
	}

	/** Compares the numbers of two dotted versions one by one; missing numbers count as 0. */
	static int compareVersions(String a, String b) {
		String[] x = a.replaceFirst("^\\D+", "").split("\\D+"), y = b.replaceFirst("^\\D+", "").split("\\D+");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long p = i < x.length && x[i].length() > 0 ? Long.parseLong(x[i]) : 0;
			long q = i < y.length && y[i].length() > 0 ? Long.parseLong(y[i]) : 0;
			if (p != q)
				return p > q ? 1 : -1;
		}
		return 0;
	}

	private void askToUpdate(String version, final String apkUrl, String notes) {
		if (context instanceof Activity && ((Activity) context).isFinishing())
			return;
		new AlertDialog.Builder(context).setTitle(appName + " 发现新版本 " + version)
				.setMessage(StringKit.isEmpty(notes) ? "是否立即更新？" : notes)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new Download(apkUrl).execute();
					}
				}).setNegativeButton("以后再说", null).show();
	}

	/** Downloads the APK with a notification, then opens the installer on it. */
	private class Download extends AsyncTask<Void, Void, File> {

		private final String apkUrl;
		private final NotificationManager manager;
		private final Notification.Builder builder;

		Download(String apkUrl) {
			this.apkUrl = apkUrl;
			manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			builder = new Notification.Builder(context).setSmallIcon(iconResId).setContentTitle(appName)
					.setOngoing(true);
		}

		@Override
		protected void onPreExecute() {
			manager.notify(NOTIFICATION_ID, builder.setContentText("正在下载新版本").setProgress(0, 0, true).build());
		}

		@Override
		protected File doInBackground(Void... params) {
			byte[] data = ResponseHelper.parseBytes(HttpKit.get(apkUrl));
			if (data == null)
				return null;
			File apk = new File(Config.getCacheRootFolder(), "update.apk");
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(apk);
				out.write(data);
				return apk;
			} catch (Exception e) {
				Logger.e(TAG, "", e);
				return null;
			} finally {
				try {
					if (out != null)
						out.close();
				} catch (Exception ignored) {
				}
			}
		}

		@Override
		protected void onPostExecute(File apk) {
			manager.cancel(NOTIFICATION_ID);
			if (apk == null) {
				MyToast.show("新版本下载失败");
				return;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
