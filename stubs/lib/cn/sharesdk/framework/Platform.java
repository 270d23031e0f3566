// Plain stand-in for the ShareSDK sharing and sign-in SDK, which can't be had here: a sign-in
// platform. showUser "authorises" at once with the platform's own stand-in user (no outside call),
// fills its PlatformDb and reports the user's gender ("gender", "sex": 1 for male) to the
// listener; share sends nothing: it logs the platform's name and what is shared (title, text, url,
// image) in the app's log and reports the share as done.
package cn.sharesdk.framework;

import android.util.Log;

import java.util.HashMap;

public abstract class Platform {

	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private final PlatformDb mDb = new PlatformDb();
	private PlatformActionListener mListener;

	/** The stand-in user: id, name, gender ("男" or "女"), icon URL (may be empty). */
	protected abstract String[] standInUser();

	public PlatformDb getDb() {
		return mDb;
	}

	public void SSOSetting(boolean disable) {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		mListener = listener;
	}

	public void removeAccount() {
		mDb.removeAccount();
	}

	/** account: whose details to fetch; null for the signed-in user. */
	public void showUser(String account) {
		String[] user = standInUser();
		mDb.set(user[0], user[1], user[2], user[3]);
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("gender", user[2]);
		res.put("sex", "男".equals(user[2]) ? 1 : 0);
		if (mListener != null) {
			mListener.onComplete(this, ACTION_USER_INFOR, res);
		}
	}

	public void share(ShareParams params) {
		Log.i("ShareSDK", getClass().getSimpleName() + " shares: " + params.title + " | " + params.text + " | " + params.url
				+ " | " + params.imagePath);
		if (mListener != null) {
			mListener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		}
	}

	/** What is shared; the stand-in keeps it and sends none of it. */
	public static class ShareParams {

		private String title, text, url, imagePath;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}
	}
}
