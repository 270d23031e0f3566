/*
 * Parses an activity-list XML document into a list of Activity objects and stores that list as the
 * result object of the XmlYLResultHandler base. startDocument makes an empty list, and each Info
 * start tag creates a fresh Activity. endElement copies the text gathered since the last start tag
 * into that Activity, chosen by element local name, and the Info end tag appends the Activity to
 * the list. endDocument passes the list to result.setObject, so the list is published only after
 * the whole document has been read.
 */
package com.mirito.jzsz.xml;

import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.mirito.jzsz.bean.Activity;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 活动列表解析类
 * 
 */
public class XmlActivityHandler extends XmlYLResultHandler<List<Activity>> {

	private final String TAG = getClass().getSimpleName();

	private Activity activity = null;
	private List<Activity> activityList = null;
	
	private static final String TAG_ThreadID = "ThreadID";
	private static final String TAG_Title = "Title";
	private static final String TAG_Content = "Content";
	private static final String TAG_StartTime = "StartTime";
	private static final String TAG_EndTime = "EndTime";
	private static final String TAG_StartJoin = "StartJoin";
	private static final String TAG_EndJoin = "EndJoin";
	private static final String TAG_Phone = "Phone";
	private static final String TAG_Address = "Address";
	private static final String TAG_JoinStatus = "JoinStatus";
	private static final String TAG_Count = "Count";
	private static final String TAG_CreateTime = "CreateTime";
	private static final String TAG_Info = "Info";
	private static final String TAG_HasJoined = "HasJoined";
	private static final String TAG_AccessDistrict = "AccessDistrict";

	private long start_time;
	/**
	 * Shared text buffer, cleared at each start tag and appended to in chunks by characters.
	 */
	StringBuilder sb = new StringBuilder();

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		sb.append(ch, start, length);
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		// The complete list becomes the result object only here; before endDocument, result does
		// not hold this document's activities.
		result.setObject(activityList);

		// Milliseconds elapsed since startDocument, logged for debugging.
		long end = System.currentTimeMillis();
		Logger.d(TAG, "Parse RankList's Xml Cost: " + (end - start_time)
				+ " !!");
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);

		// Every field except Count is stored exactly as buffered, without trimming. Fields that
		// appear before the first Info start tag would be written to a null activity.
		String value = sb.toString();
		if (TAG_ThreadID.equals(localName)) {
			activity.setThreadId(value);
		} else if (TAG_Title.equals(localName)) {
			activity.setTitle(value);
		} else if (TAG_Content.equals(localName)) {
			activity.setContent(value);
		} else if (TAG_StartTime.equals(localName)) {
			activity.setStartTime(value);
		} else if (TAG_EndTime.equals(localName)) {
			activity.setEndTime(value);
		} else if (TAG_StartJoin.equals(localName)) {
			activity.setStartJoin(value);
		} else if (TAG_EndJoin.equals(localName)) {
			activity.setEndJoin(value);
		} else if (TAG_Phone.equals(localName)) {
			activity.setPhone(value);
		} else if (TAG_Address.equals(localName)) {
			activity.setAddress(value);
		} else if (TAG_JoinStatus.equals(localName)) {
			activity.setJoinStatus(value);
		} else if (TAG_Count.equals(localName)) {
			// An empty Count leaves the count unchanged, surrounding whitespace is ignored, while
			// non-numeric text such as "12a" throws NumberFormatException and ends the parse.
			if (StringKit.isNotEmpty(value) && value.trim().length() > 0) {
				activity.setCount(Integer.valueOf(value.trim()));
			}
		} else if (TAG_CreateTime.equals(localName)) {
			activity.setCreateTime(value);
		} else if (TAG_HasJoined.equals(localName)) {
			// Only the exact text "1" counts as joined; "true", " 1" or an empty element all give
			// false.
			activity.setHasJoined("1".equals(value));
		} else if (TAG_AccessDistrict.equals(localName)) {
			activity.setAccessDistrict(value);
		}

		// 将活动添加的活动列表中
		if (TAG_Info.equals(localName)) {
			// The Activity is listed by reference, so any field element that appears after this
			// Info end tag and before the next Info start still changes the already-listed object.
			activityList.add(activity);
		}
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		start_time = System.currentTimeMillis();
		// activity is not reset here, so a reused handler keeps the previous document's last
		// Activity until an Info start tag replaces it.
		activityList = new ArrayList<Activity>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// Resetting on every start tag keeps earlier siblings' text out of a field; for example,
		// <Title>Run</Title> leaves "Run" in sb when its end tag arrives.
		sb.setLength(0);
		if (TAG_Info.equals(localName)) {
			activity = new Activity();
		}
	}

}
