/*
 * Builds a list of AuntsEvaluation objects from a SAX parse of an evaluation answer, keeping its
 * own text buffer rather than the envelope reading of XmlYLResultHandler, so the caller takes the
 * list from getAuntsEvaluationList once parsing ends. startDocument makes a fresh list,
 * startElement clears the buffer and opens a new object at each Info, and endElement copies the
 * buffered text into the open object's matching field and adds the object to the list when its
 * Info closes.
 */
package com.mirito.jzsz.xml;

import com.ixnelio.framework.log.Logger;
import com.mirito.jzsz.bean.AuntsEvaluation;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 家政员评价 Handler: one AuntsEvaluation per Info element, read with getAuntsEvaluationList.
 */
public class XmlAuntEvaluationHandler extends DefaultHandler {

	private final String TAG = getClass().getSimpleName();

	private static final String TAG_Info = "Info";
	private static final String TAG_ID = "ID";
	private static final String TAG_Customer = "Customer";
	private static final String TAG_Time = "Time";
	private static final String TAG_Grade = "Grade";
	private static final String TAG_Content = "Content";

	private long start_time;
	private AuntsEvaluation auntsEvaluation = null;
	private List<AuntsEvaluation> auntsEvaluationList = null;

	/**
	 * Text of the element being read: cleared at each start tag and appended by characters, which
	 * a parser may call more than once for one text node, so endElement sees the whole text, e.g.
	 * "Good" and " work" joined as "Good work".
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
		start_time = System.currentTimeMillis();
		auntsEvaluationList = new ArrayList<AuntsEvaluation>();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		// Elapsed milliseconds since startDocument, for the debug log.
		Logger.d(TAG, "Parse Xml Cost: " + (System.currentTimeMillis() - start_time) + " !!");
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		sb.setLength(0);
		if (TAG_Info.equals(localName)) {
			auntsEvaluation = new AuntsEvaluation();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		// Fields get the untrimmed text, so whitespace inside an element stays in the value.
		String value = sb.toString();
		if (TAG_ID.equals(localName)) {
			auntsEvaluation.setId(value);
		} else if (TAG_Customer.equals(localName)) {
			auntsEvaluation.setCustomer(value);
		} else if (TAG_Time.equals(localName)) {
			auntsEvaluation.setTime(value);
		} else if (TAG_Grade.equals(localName)) {
			auntsEvaluation.setGrade(value);
		} else if (TAG_Content.equals(localName)) {
			auntsEvaluation.setContent(value);
		}
		// Checked apart from the field chain so the object is added once all its children have
		// filled it.
		if (TAG_Info.equals(localName)) {
			auntsEvaluationList.add(auntsEvaluation);
		}
	}

	/**
	 * Null until a parse has started; each new parse replaces the list.
	 */
	public List<AuntsEvaluation> getAuntsEvaluationList() {
		return auntsEvaluationList;
	}
}
