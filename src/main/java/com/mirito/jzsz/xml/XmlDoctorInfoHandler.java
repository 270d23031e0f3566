/*
 * Collects a list of DoctorInfo objects from SAX events, one per userInfo element. startDocument
 * creates a fresh list, startElement resets the text buffer and creates a new object on each
 * userInfo tag, characters gathers text, and endElement copies buffered text into the matching
 * field and appends the object when its userInfo tag closes. Callers read getInfoList after the
 * parse finishes.
 */
package com.mirito.jzsz.xml;

import com.mirito.jzsz.bean.DoctorInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlDoctorInfoHandler extends DefaultHandler {

	private final String TAG = getClass().getSimpleName();

	// tags
	private static final String TAG_USERINFO = "userInfo";

	private static final String TAG_USERID = "userID";

	private static final String TAG_USERNAME = "userName";

	private static final String TAG_USERKIND = "userKind";

	private static final String TAG_DESCRIPTION = "description";

	private static final String TAG_LIKECOUNT = "likeCount";

	private static final String TAG_POSTCOUNT = "postCount";

	private static final String TAG_REPLYCOUNT = "replyCount";

	private static final String TAG_USERICON = "userIcon";

	private static final String TAG_GENDER = "gender";

	StringBuilder sb = new StringBuilder();

	/**
	 * Keeps pointing at the most recently created entry after parsing, which is what getInfo
	 * returns.
	 */
	private DoctorInfo info = null;

	private List<DoctorInfo> infoList = null;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		infoList = new ArrayList<DoctorInfo>();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// Clearing here means the value read at the next end tag is only the text of that element,
		// provided it has no child elements.
		sb.setLength(0);
		if (TAG_USERINFO.equals(localName)) {
			info = new DoctorInfo();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		String value = sb.toString();
		if (TAG_USERID.equals(localName)) {
			info.setUserID(value);
		} else if (TAG_USERICON.equals(localName)) {
			info.setUserIcon(value);
		} else if (TAG_USERNAME.equals(localName)) {
			info.setUserName(value);
		} else if (TAG_DESCRIPTION.equals(localName)) {
			info.setDescription(value);
		} else if (TAG_GENDER.equals(localName)) {
			info.setGender(value);
		} else if (TAG_LIKECOUNT.equals(localName)) {
			info.setLikeCount(value);
		} else if (TAG_POSTCOUNT.equals(localName)) {
			info.setPostCount(value);
		} else if (TAG_REPLYCOUNT.equals(localName)) {
			info.setReplyCount(value);
		} else if (TAG_USERKIND.equals(localName)) {
			info.setUserKind(value);
		}
		// Checked separately from the field chain so a closing userInfo appends the current object
		// after all its child fields have been set.
		if (TAG_USERINFO.equals(localName)) {
			infoList.add(info);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		sb.append(ch, start, length);
	}

	public DoctorInfo getInfo() {
		return info;
	}

	public void setInfo(DoctorInfo info) {
		this.info = info;
	}

	public List<DoctorInfo> getInfoList() {
		return infoList;
	}

	/**
	 * Replacing the list before a parse has no lasting effect, since startDocument assigns a new
	 * one.
	 */
	public void setInfoList(List<DoctorInfo> infoList) {
		this.infoList = infoList;
	}

}
