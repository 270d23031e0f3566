/*
 * Holds one vote: its id, whether the user has voted, begin, end and create times, an access
 * district, the content, a total count and the list of VoteItem choices. All times are strings,
 * and no field is derived from another.
 */
package com.mirito.jzsz.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A vote of the 投票议事 threads with its items.
 */
public class Vote implements Serializable {

	private static final long serialVersionUID = -1219455685136719320L;

	private String id;
	/**
	 * False until set, so a vote read without this value looks not yet voted.
	 */
	private boolean hasVoted;
	private String beginTime;
	private String endTime;
	private String createTime;
	private String accessDistrict;
	private String content;
	/**
	 * Stored as given; it is not summed from the items' counts, so the two can disagree.
	 */
	private int voteCount;
	/**
	 * Null until set; the getter returns the same list the setter received, so edits through it
	 * change this vote.
	 */
	private List<VoteItem> itemList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isHasVoted() {
		return hasVoted;
	}

	public void setHasVoted(boolean hasVoted) {
		this.hasVoted = hasVoted;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getAccessDistrict() {
		return accessDistrict;
	}

	public void setAccessDistrict(String accessDistrict) {
		this.accessDistrict = accessDistrict;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getVoteCount() {
		return voteCount;
	}

	public void setVoteCount(int voteCount) {
		this.voteCount = voteCount;
	}

	public List<VoteItem> getItemList() {
		return itemList;
	}

	public void setItemList(List<VoteItem> itemList) {
		this.itemList = itemList;
	}
}
