/*
 * Shows short toasts from any thread, at once on the main thread and otherwise by posting to a
 * main-looper Handler. The forms without a Context use LibApplication.getInstance(), so they need
 * its onCreate to have run.
 */
package com.ixnelio.framework.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ixnelio.framework.LibApplication;

/**
 * Short toasts, shown on the UI thread whichever thread calls.
 */
public class MyToast {

	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	public static void show(int resId) {
		Context context = LibApplication.getInstance();
		// The resource is resolved on the calling thread, before any posting.
		show(context, context.getString(resId));
	}

	public static void show(String text) {
		show(LibApplication.getInstance(), text);
	}

	public static void show(final Context context, final String text) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
		} else {
			HANDLER.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
