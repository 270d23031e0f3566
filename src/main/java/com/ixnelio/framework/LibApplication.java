/*
 * Keeps the running Application in a static field from onCreate on, so static helpers elsewhere
 * can reach a Context. It also answers questions about the device and the install: screen metrics,
 * connectivity, package version and a per-install id kept in the default preferences.
 */
package com.ixnelio.framework;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import com.ixnelio.framework.kit.PreferenceKit;
import com.ixnelio.framework.kit.StringKit;

import java.util.UUID;

/**
 * Base Application of the framework: keeps the instance and answers device questions.
 */
public class LibApplication extends Application {

	private static final String PREFERENCE_UDID = "PREFERENCE_LIB_UDID";

	/**
	 * Null until onCreate runs, so getInstance returns null and getDisplayMetrics throws if called
	 * before then.
	 */
	private static LibApplication instance;

	public static LibApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static DisplayMetrics getDisplayMetrics() {
		return instance.getResources().getDisplayMetrics();
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null)
			return false;
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the info is null, which counts as unavailable.
		return info != null && info.isConnected();
	}

	/** The versionName of the installed package, "" when unknown. */
	public String getAppVersion() {
		try {
			String name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** An id of this installation, made once and kept in the preferences. */
	public synchronized String getUDID() {
		// An empty or missing stored value makes a new id: a random UUID with its four dashes
		// removed, 32 hex digits, saved so later calls return it. synchronized keeps two threads
		// on this instance from making two different ids.
		String udid = PreferenceKit.getString(this, PREFERENCE_UDID);
		if (StringKit.isEmpty(udid)) {
			udid = UUID.randomUUID().toString().replace("-", "");
			PreferenceKit.putString(this, PREFERENCE_UDID, udid);
		}
		return udid;
	}
}
