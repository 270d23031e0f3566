package com.mirito.jzsz.xml;

import com.mirito.jzsz.bean.YLResult;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base handler of the server's XML answers: reads the envelope's ResultCode, ResultMessage and
 * VCode into {@link #result}. Subclasses read their items and set the result's object in
 * endDocument; used on its own, it reads a plain answer with no object.
 */
public class XmlYLResultHandler<T> extends DefaultHandler {

	private static final String TAG_ResultCode = "ResultCode";
	private static final String TAG_ResultMessage = "ResultMessage";
	private static final String TAG_VCode = "VCode";

	protected YLResult<T> result = new YLResult<T>();

	private StringBuilder text = new StringBuilder();

	/** The text of the element that is ending (for the subclasses' endElement). */
	protected String text() {
		return text.toString();
	}

	public YLResult<T> getYLResult() {
		return result;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		result = new YLResult<T>();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		if (TAG_ResultCode.equals(localName)) {
			result.setResultCode(text.toString().trim());
		} else if (TAG_ResultMessage.equals(localName)) {
			result.setResultMessage(text.toString());
		} else if (TAG_VCode.equals(localName)) {
			result.setvCode(text.toString().trim());
		}
	}
}
