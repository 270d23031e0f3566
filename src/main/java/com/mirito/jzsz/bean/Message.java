/*
 * ActiveAndroid model for one consultation message, stored in the Messages table and built from
 * server JSON. parse reads a response's code and message into a Result, then turns each element of
 * its ConsultationList array into a Message through fromJson, which maps the JSON keys onto the
 * fields. Only fields annotated with @Column are persisted, so the send status and count live only
 * in memory.
 */
package com.mirito.jzsz.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.ixnelio.framework.log.Logger;
import com.mirito.jzsz.utils.YLPrivateEncode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@Table(name = "Messages")
public class Message extends Model implements Serializable {

	private static final long	serialVersionUID	= 4851191598836711088L;

	/**
	 * Values of type, taken from the JSON sender field; a missing sender reads as 0 and so counts
	 * as sent.
	 */
	public static final int		TYPE_SENT			= 0;								//发送
	public static final int		TYPE_RECEIVED		= 1;								//接收

	/**
	 * Values of sendStatus; new instances start at STATUS_SEND_SUCCESS.
	 */
	public static final int		STATUS_SEND_LOADING	= 0;								//加载中
	public static final int		STATUS_SEND_SUCCESS	= 1;								//发送成功
	public static final int		STATUS_SEND_FAILURE	= 2;								//发送失败

	@Column(name = "mid")
	private int					mid;

	@Column(name = "organization_id")
	private String				organization_id;				//机构id
	@Column(name = "organization_image")
	private String				organization_image;				//机构头像 
	@Column(name = "organization_name")
	private String				organization_name;				//机构名称

	@Column(name = "content")
	private String				content;							//消息内容
	@Column(name = "created_at")
	private String				created_at;						//创建时间

	@Column(name = "type")
	private int					type				= TYPE_SENT;
	private int					sendStatus			= STATUS_SEND_SUCCESS;
	@Column(name = "is_read")
	private boolean				read_state			= false;
	
	/**
	 * Also not persisted; starts at 0.
	 */
	private int count;

	public int getMid() {
		return mid;
	}

	public void setMid(int mid) {
		this.mid = mid;
	}

	public String getOrganization_id() {
		return organization_id;
	}

	public void setOrganization_id(String organization_id) {
		this.organization_id = organization_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public String getOrganization_image() {
		return organization_image;
	}

	public void setOrganization_image(String organization_image) {
		this.organization_image = organization_image;
	}

	public String getOrganization_name() {
		return organization_name;
	}

	public void setOrganization_name(String organization_name) {
		this.organization_name = organization_name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getSendStatus() {
		return sendStatus;
	}

	public void setSendStatus(int sendStatus) {
		this.sendStatus = sendStatus;
	}

	public boolean isRead_state() {
		return read_state;
	}

	public void setRead_state(boolean read_state) {
		this.read_state = read_state;
	}

	
	public int getCount() {
		return count;
	}

	
	public void setCount(int count) {
		this.count = count;
	}
	
	public static Message fromJson(JSONObject obj) {
		Message item = null;
		// A null object gives null; missing keys give 0 from optInt and empty strings from
		// optString instead of failing.
		if (obj != null) {
			item = new Message();

			item.mid = obj.optInt("id");
			item.organization_id = obj.optString("admin_id");
			// Unlike the other string fields, the image value is passed through
			// YLPrivateEncode.encode before it is kept.
			item.organization_image = YLPrivateEncode.encode(obj.optString("organization_image"));
			item.organization_name = obj.optString("admin_name");

			item.content = obj.optString("content");
			item.created_at = obj.optString("created_at");

			item.type = obj.optInt("sender");
			// Sent messages are marked read at once, while received ones keep the default false.
			if (item.type == Message.TYPE_SENT) {
				item.read_state = true;
			}
		}
		return item;
	}

	public static Result<List<Message>> parse(String response) {
		Result<List<Message>> result = null;
		try {
			JSONObject obj = new JSONObject(response);

			result = new Result<List<Message>>();
			result.setCode(obj.optInt("code"));
			result.setMessage(obj.optString("message"));

			// A missing or non-array ConsultationList leaves setData uncalled, so callers get a
			// Result with only code and message.
			JSONArray ary = obj.optJSONArray("ConsultationList");
			if (ary != null) {
				List<Message> list = new ArrayList<Message>();
				for (int i = 0; i < ary.length(); i++) {
					JSONObject item = ary.getJSONObject(i);
					list.add(Message.fromJson(item));
				}
				result.setData(list);
			}
		} catch (Exception e) {
			Logger.d("leo", "", e);
		}

		return result;
	}
}
