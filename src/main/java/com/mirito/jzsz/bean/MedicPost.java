/*
 * Holds one medical-area post along with notice data. The liker fields, the at-mentioned user
 * fields, noticeId and readStatus sit next to the post's own author, text, pictures and location.
 * Several fields have only setters here: position, iconX, iconY, likedId, location, atUserID and
 * the four liked-user fields. getShortTime derives a relative time from time, and
 * getSmallPictureList splits the joined smallPictures string into a list.
 */
package com.mirito.jzsz.bean;

import com.mirito.jzsz.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A post (message) of the medical area.
 */
public class MedicPost implements Serializable {

	/**
	 * Fixed so that serialized posts stay readable across compatible edits.
	 */
	private static final long serialVersionUID = 493160743750928615L;

	private String messageID;
	private String userID;
	/**
	 * userKind and atUserKind are ints, while likedUserKind is a String, so comparing kinds across
	 * these fields needs a conversion.
	 */
	private int userKind;
	private int position;	// 0 left, 1 right
	private String userName;
	private String userIcon;
	private String body;
	private String iabstract;
	private String time;
	private String icon;
	private int iconX;
	private int iconY;
	private int likeCount;
	private String likedId;
	private int replyCount;
	private String location;
	private String smallPictures;
	private String largePictures;
	/**
	 * lat and lon are doubles that are 0.0 until set, so an unset position reads as 0, 0 and is
	 * not marked as absent.
	 */
	private double lat;
	private double lon;
	private String likedUserID;
	private String likedUserKind;
	private String likedUserName;
	private String likedUserIcon;
	private String noticeId;
	private String atUserID;
	private int atUserKind;
	private String atUserName;
	private String atUserIcon;
	/**
	 * An int that is 0 until set.
	 */
	private int readStatus;

	public String getMessageID() {
		return messageID;
	}

	public void setMessageID(String messageID) {
		this.messageID = messageID;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public int getUserKind() {
		return userKind;
	}

	public void setUserKind(int userKind) {
		this.userKind = userKind;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getIabstract() {
		return iabstract;
	}

	public void setIabstract(String iabstract) {
		this.iabstract = iabstract;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setIconX(int iconX) {
		this.iconX = iconX;
	}

	public void setIconY(int iconY) {
		this.iconY = iconY;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public void setLikedId(String likedId) {
		this.likedId = likedId;
	}

	public int getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getSmallPictures() {
		return smallPictures;
	}

	public void setSmallPictures(String smallPictures) {
		this.smallPictures = smallPictures;
	}

	public String getLargePictures() {
		return largePictures;
	}

	public void setLargePictures(String largePictures) {
		this.largePictures = largePictures;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public void setLikedUserID(String likedUserID) {
		this.likedUserID = likedUserID;
	}

	public void setLikedUserKind(String likedUserKind) {
		this.likedUserKind = likedUserKind;
	}

	public void setLikedUserName(String likedUserName) {
		this.likedUserName = likedUserName;
	}

	public void setLikedUserIcon(String likedUserIcon) {
		this.likedUserIcon = likedUserIcon;
	}

	public String getNoticeId() {
		return noticeId;
	}

	public void setNoticeId(String noticeId) {
		this.noticeId = noticeId;
	}

	public void setAtUserID(String atUserID) {
		this.atUserID = atUserID;
	}

	public int getAtUserKind() {
		return atUserKind;
	}

	public void setAtUserKind(int atUserKind) {
		this.atUserKind = atUserKind;
	}

	public String getAtUserName() {
		return atUserName;
	}

	public void setAtUserName(String atUserName) {
		this.atUserName = atUserName;
	}

	public String getAtUserIcon() {
		return atUserIcon;
	}

	public void setAtUserIcon(String atUserIcon) {
		this.atUserIcon = atUserIcon;
	}

	public int getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(int readStatus) {
		this.readStatus = readStatus;
	}

	/** How long ago it was posted (Utils.getShortTime). */
	public String getShortTime() {
		// Recomputed from time on each call. What null or unusual input gives depends on
		// Utils.getShortTime.
		return Utils.getShortTime(time);
	}

	/** The small pictures, which the server joins with "%%". */
	public List<String> getSmallPictureList() {
		// A new list on every call, so callers may change it without touching this post.
		List<String> list = new ArrayList<String>();
		// Null and empty are handled first, because splitting "" would give a one-element list
		// holding an empty string.
		if (smallPictures != null && smallPictures.length() > 0) {
			// For example, "a.jpg%%b.jpg" gives [a.jpg, b.jpg]. split drops trailing empty parts,
			// so "a.jpg%%" gives one entry, but "%%a.jpg" keeps an empty first entry.
			list.addAll(Arrays.asList(smallPictures.split("%%")));
		}
		return list;
	}
}
