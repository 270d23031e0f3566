/*
 * Reads a login answer into one LoginInfo holding the UserID, on top of the envelope fields that
 * XmlYLResultHandler reads. The object is made when Info starts, filled when UserID ends, and
 * stored as the result's object in endDocument.
 */
package com.mirito.jzsz.xml;

import com.ixnelio.framework.log.Logger;
import com.mirito.jzsz.bean.LoginInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 登录 Handler: the user id of a login answer.
 */
public class XmlLoginInfoHandler extends XmlYLResultHandler<LoginInfo> {

	private final String TAG = getClass().getSimpleName();

	private static final String TAG_Info = "Info";
	private static final String TAG_UserID = "UserID";

	private long start_time;
	private LoginInfo loginInfo = null;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		start_time = System.currentTimeMillis();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		// After the base endDocument; on a handler's first parse an answer with no Info element
		// leaves this object null.
		result.setObject(loginInfo);
		Logger.d(TAG, "Parse Xml Cost: " + (System.currentTimeMillis() - start_time) + " !!");
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (TAG_Info.equals(localName)) {
			loginInfo = new LoginInfo();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		String value = text();
		// There is no list: a later Info start replaces the object, so with several Info elements
		// the last one's UserID is the one kept, untrimmed.
		if (TAG_UserID.equals(localName)) {
			loginInfo.setUserId(value);
		}
	}
}
