/*
 * Reads ErrorCode, ErrorInfo and ID from a housekeeping answer into one ResultInfo, without the
 * envelope reading of XmlYLResultHandler. startDocument creates the object, startElement clears
 * the text buffer, characters fills it, and endElement copies it into the field whose tag has just
 * closed, at whatever depth it sits. Callers read the object through getResultInfo once the parse
 * ends.
 */
package com.mirito.jzsz.xml;

import com.mirito.jzsz.bean.ResultInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 家政结果 Handler: the ErrorCode, ErrorInfo and ID of a housekeeping answer, read with
 * getResultInfo.
 */
public class XmlResultInfoHandler extends DefaultHandler {

	private static final String TAG_ErrorCode = "ErrorCode";
	private static final String TAG_ErrorInfo = "ErrorInfo";
	private static final String TAG_ID = "ID";

	private ResultInfo resultInfo = null;

	/**
	 * Text of the element being read; characters may come in several pieces for one node, so they
	 * are joined here until the end tag.
	 */
	StringBuilder sb = new StringBuilder();

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		sb.append(ch, start, length);
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		// A new object per parse, so fields from an earlier document never carry over.
		resultInfo = new ResultInfo();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		sb.setLength(0);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		String value = sb.toString();
		if (TAG_ErrorCode.equals(localName)) {
			// Only the code is trimmed, so "\n 0 \n" becomes "0"; the message and ID keep their
			// whitespace.
			resultInfo.setErrorCode(value.trim());
		} else if (TAG_ErrorInfo.equals(localName)) {
			resultInfo.setErrorInfo(value);
		} else if (TAG_ID.equals(localName)) {
			resultInfo.setId(value);
		}
	}

	public ResultInfo getResultInfo() {
		return resultInfo;
	}
}
