/*
 * Holds one review of a merchant: its id, time, author nickname and photo, text, small and large
 * picture strings and a grade string. getSimpleReplyTime is the only derived value; it passes
 * replyTime to Utils.getSimpleDate.
 */
package com.mirito.jzsz.bean;

import com.mirito.jzsz.utils.Utils;

import java.io.Serializable;

/**
 * A user's evaluation of a merchant.
 */
public class MerchantReply implements Serializable {

	/**
	 * Fixed serialVersionUID so serialized reviews stay readable after compatible class changes.
	 */
	private static final long serialVersionUID = 165780847930524657L;

	private String id;
	private String replyTime;
	private String nickname;
	private String userPhoto;
	private String content;
	/**
	 * Each picture field is a single string, so any splitting into several pictures happens
	 * outside this class.
	 */
	private String smallPictures;
	private String largePictures;
	private String gradeZh;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getReplyTime() {
		return replyTime;
	}

	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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

	public String getGradeZh() {
		return gradeZh;
	}

	public void setGradeZh(String gradeZh) {
		this.gradeZh = gradeZh;
	}

	/** The day of the reply, e.g. "2015-06-01". */
	public String getSimpleReplyTime() {
		// The result depends entirely on Utils.getSimpleDate, and replyTime is passed to it as
		// stored, including when it is null or in an unexpected form.
		return Utils.getSimpleDate(replyTime);
	}
}
