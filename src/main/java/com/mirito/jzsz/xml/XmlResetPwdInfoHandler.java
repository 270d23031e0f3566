/*
 * Reads a password reset answer into one ResetPwdInfo holding the reset way and its value, on top
 * of the envelope fields that XmlYLResultHandler reads. The object is created at the Info start,
 * filled by the Way and Value elements, and set as the result's object in endDocument.
 */
package com.mirito.jzsz.xml;

import com.ixnelio.framework.log.Logger;
import com.mirito.jzsz.bean.ResetPwdInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 重置密码方式 Handler: how a password can be reset.
 */
public class XmlResetPwdInfoHandler extends XmlYLResultHandler<ResetPwdInfo> {

	private final String TAG = getClass().getSimpleName();

	private static final String TAG_Info = "Info";
	private static final String TAG_Way = "Way";
	private static final String TAG_Value = "Value";

	private long start_time;
	private ResetPwdInfo resetPwdInfo = null;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		start_time = System.currentTimeMillis();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		// Set after the base endDocument; on a handler's first parse an answer without Info leaves
		// the object null.
		result.setObject(resetPwdInfo);
		Logger.d(TAG, "Parse Xml Cost: " + (System.currentTimeMillis() - start_time) + " !!");
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (TAG_Info.equals(localName)) {
			resetPwdInfo = new ResetPwdInfo();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		String value = text();
		// Both fields get the untrimmed text; with several Info elements the last object made is
		// the one stored.
		if (TAG_Way.equals(localName)) {
			resetPwdInfo.setWay(value);
		} else if (TAG_Value.equals(localName)) {
			resetPwdInfo.setValue(value);
		}
	}
}
