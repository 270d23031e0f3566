/*
 * Builds a list of InterestType entries, one per Info element, and stores it in the inherited
 * result holder at document end. startElement clears the shared buffer and creates an entry on
 * each Info tag, endElement writes buffered text to the field matching the closing tag and appends
 * the entry when Info closes, and startDocument and endDocument bracket a logged parse time.
 */
package com.mirito.jzsz.xml;

import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.mirito.jzsz.bean.InterestType;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 兴趣类型
 */
public class XmlInterestTypeHandler extends XmlYLResultHandler<List<InterestType>> {

	private final String TAG = getClass().getSimpleName();

	private long start_time;

	private InterestType interestType = null;

	private List<InterestType> interestTypeList = null;

	private static final String TAG_Info = "Info";

	private static final String TAG_ForumID = "ForumID";

	private static final String TAG_Name = "Name";

	private static final String TAG_Photo = "Photo";

	private static final String TAG_UserCount = "UserCount";

	private static final String TAG_HasJoined = "HasJoined";

	StringBuilder sb = new StringBuilder();

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		sb.append(ch, start, length);
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		result.setObject(interestTypeList);
		long end_time = System.currentTimeMillis();
		long time = end_time - start_time;
		Logger.d(TAG, "Parse RankList's Xml Cost: " + time + " !!");
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		String value = sb.toString();
		if (TAG_ForumID.equals(localName)) {
			if (StringKit.isNotEmpty(value)) {
				// ForumID is converted to an int here, while XmlInfoHandler keeps it as text, so
				// "12" becomes 12 and non-digit text throws NumberFormatException.
				interestType.setForumId(Integer.valueOf(value));
			}
		} else if (TAG_Name.equals(localName)) {
			interestType.setName(value);
		} else if (TAG_Photo.equals(localName)) {
			interestType.setPhoto(value);
		} else if (TAG_UserCount.equals(localName)) {
			if (StringKit.isNotEmpty(value)) {
				interestType.setUserCount(Integer.valueOf(value));
			}
		} else if (TAG_HasJoined.equals(localName)) {
			// Joined only when the text is exactly "1"; an empty HasJoined element yields false.
			interestType.setHasJoined("1".equals(value));
		}
		if (TAG_Info.equals(localName)) {
			// Appended after its child fields are set; when the StringKit check rejects UserCount
			// or ForumID text, that field is simply not set on the entry.
			interestTypeList.add(interestType);
		}
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		start_time = System.currentTimeMillis();
		interestTypeList = new ArrayList<InterestType>();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		sb.setLength(0);
		if (TAG_Info.equals(localName)) {
			interestType = new InterestType();
		}
	}

}
