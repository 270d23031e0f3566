// Plain stand-in for the ShareSDK sharing and sign-in SDK, which can't be had here: the signed-in
// user of a platform, empty until it authorises and after removeAccount.
package cn.sharesdk.framework;

public class PlatformDb {

	private String mUserId = "";
	private String mUserName = "";
	private String mUserGender = "";
	private String mUserIcon = "";

	void set(String id, String name, String gender, String icon) {
		mUserId = id;
		mUserName = name;
		mUserGender = gender;
		mUserIcon = icon;
	}

	public String getUserId() {
		return mUserId;
	}

	public String getUserName() {
		return mUserName;
	}

	public String getUserGender() {
		return mUserGender;
	}

	public String getUserIcon() {
		return mUserIcon;
	}

	public void removeAccount() {
		set("", "", "", "");
	}
}
