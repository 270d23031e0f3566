// Plain stand-in for the JPush Android client, which can't be had here: a notification that the
// user opened, with the extras (JSON text) that it was sent with.
package cn.jpush.android.api;

public class NotificationMessage {

	public String notificationExtras;
}
