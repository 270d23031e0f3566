/*
 * Holds one forum thread: author data, texts, pictures, video fields, counts, flags, forum
 * identity and, where filled, its replies as Reply objects. Most fields have a getter and setter.
 * favorite and linkSource have only setters, so they can be stored but not read back through this
 * class. getSimpleDate turns the raw date into the list form by parsing it with
 * Utils.getDateByString and rendering the result with Utils.getListDate.
 */
package com.mirito.jzsz.bean;

import com.mirito.jzsz.utils.Utils;

import java.io.Serializable;
import java.util.List;

/**
 * A thread (post) of the forums: its author, texts, pictures, counts and, in a detail answer, its
 * replies.
 */
public class Info implements Serializable {

	/**
	 * Fixed so that serialized threads stay readable across compatible edits.
	 */
	private static final long serialVersionUID = -315216782103955515L;

	private String threadId;
	private String tagName;
	/**
	 * Starts as "0" rather than null, so a thread that never gets a type still compares cleanly.
	 * Being a String, it must be compared with equals, not ==.
	 */
	private String type = "0";	// 1 投票, 2 活动; an Info that carries only a thread id is a plain thread
	private String userId;
	private String username;
	private String userPhoto;
	private String date;
	private String district;
	private int replyCount;
	private int likeCount;
	/**
	 * favorite and liked are ints used as flags and are 0 until set. Only liked can be read back.
	 */
	private int favorite;	// 1 收藏
	private int liked;	// 1 已点赞
	/**
	 * A float that is 0 until set.
	 */
	private float replyStars;
	/**
	 * Its accessors are getiAbstract and setiAbstract, with a lower-case i.
	 */
	private String iAbstract;	// 摘要
	private String title;
	private String iconPicture;
	private String smallPictures;
	private String largePictures;
	private String attribute01;
	private String content;
	private String vedioCoverImg;
	private String vedioLink;
	private String linkSource;
	private String forumId;
	private String forumName;
	/**
	 * Null until setReplyList is called, so readers must handle a thread without replies.
	 */
	private List<Reply> replyList;

	public String getThreadId() {
		return threadId;
	}

	public void setThreadId(String threadId) {
		this.threadId = threadId;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public int getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public void setFavorite(int favorite) {
		this.favorite = favorite;
	}

	public int getLiked() {
		return liked;
	}

	public void setLiked(int liked) {
		this.liked = liked;
	}

	public float getReplyStars() {
		return replyStars;
	}

	public void setReplyStars(float replyStars) {
		this.replyStars = replyStars;
	}

	public String getiAbstract() {
		return iAbstract;
	}

	public void setiAbstract(String iAbstract) {
		this.iAbstract = iAbstract;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIconPicture() {
		return iconPicture;
	}

	public void setIconPicture(String iconPicture) {
		this.iconPicture = iconPicture;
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

	public String getAttribute01() {
		return attribute01;
	}

	public void setAttribute01(String attribute01) {
		this.attribute01 = attribute01;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getVedioCoverImg() {
		return vedioCoverImg;
	}

	public void setVedioCoverImg(String vedioCoverImg) {
		this.vedioCoverImg = vedioCoverImg;
	}

	public String getVedioLink() {
		return vedioLink;
	}

	public void setVedioLink(String vedioLink) {
		this.vedioLink = vedioLink;
	}

	public void setLinkSource(String linkSource) {
		this.linkSource = linkSource;
	}

	public String getForumId() {
		return forumId;
	}

	public void setForumId(String forumId) {
		this.forumId = forumId;
	}

	public String getForumName() {
		return forumName;
	}

	public void setForumName(String forumName) {
		this.forumName = forumName;
	}

	public List<Reply> getReplyList() {
		return replyList;
	}

	/**
	 * Stores the caller's list itself, not a copy, so later changes to that list show through
	 * getReplyList.
	 */
	public void setReplyList(List<Reply> replyList) {
		this.replyList = replyList;
	}

	/** The date as lists show it, e.g. "2015/06/01 08:30"; as given if it can't be read. */
	public String getSimpleDate() {
		// Two steps: the raw date is parsed into a date value, then formatted in the list style.
		String simple = Utils.getListDate(Utils.getDateByString(date));
		// Only an empty result falls back. The raw date is then returned unchanged and may itself
		// be null; any non-empty text from getListDate is returned as is.
		return simple.length() == 0 ? date : simple;
	}
}
