/*
 * Builds a single DistrictIntroduction from SAX events and hands it to the inherited result holder
 * when the document ends. startElement clears the shared text buffer and creates the object on
 * each Info tag, characters appends text, and endElement copies the buffered text into the field
 * matching the closing tag name. startDocument records a start time that endDocument uses to log
 * the parse duration in milliseconds.
 */
package com.mirito.jzsz.xml;

import com.ixnelio.framework.log.Logger;
import com.mirito.jzsz.bean.DistrictIntroduction;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlDistrictIntroductionHandler extends
		XmlYLResultHandler<DistrictIntroduction> {

	private final String TAG = getClass().getSimpleName();

	private long start_time;

	/**
	 * Replaced on every Info start tag, so if the document holds several Info elements only the
	 * last one reaches the result; with no Info element it stays null.
	 */
	private DistrictIntroduction districtIntroduction = null;

	private static final String TAG_Info = "Info";

	private static final String TAG_Name = "Name";

	private static final String TAG_Abstract = "Abstract";

	private static final String TAG_IconPicture = "IconPicture";

	private static final String TAG_SmallPictures = "SmallPictures";

	private static final String TAG_LargePictures = "LargePictures";

	private static final String TAG_List = "List";

	private static final String TAG_Content = "Content";

	StringBuilder sb = new StringBuilder();

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		// characters can fire several times for one text node, e.g. "Dis" then "trict", so the
		// pieces are appended rather than assigned.
		sb.append(ch, start, length);
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		result.setObject(districtIntroduction);
		long end_time = System.currentTimeMillis();
		long time = end_time - start_time;
		Logger.d(TAG, "Parse RankList's Xml Cost: " + time + " !!");
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		// Holds only the text seen since the most recent start tag, untrimmed, so a value written
		// as " Name " keeps its spaces.
		String value = sb.toString();
		if (TAG_Name.equals(localName)) {
			districtIntroduction.setName(value);
		} else if (TAG_Abstract.equals(localName)) {
			districtIntroduction.setDiAbstract(value);
		} else if (TAG_IconPicture.equals(localName)) {
			districtIntroduction.setIconPicture(value);
		} else if (TAG_SmallPictures.equals(localName)) {
			districtIntroduction.setSmallPictures(value);
		} else if (TAG_LargePictures.equals(localName)) {
			districtIntroduction.setLargePictures(value);
		} else if (TAG_Content.equals(localName)) {
			districtIntroduction.setContent(value);
		}
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		start_time = System.currentTimeMillis();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// Clearing on every start tag keeps the previous sibling's text, such as the Name, out of
		// the next element's value.
		sb.setLength(0);
		if (TAG_Info.equals(localName)) {
			districtIntroduction = new DistrictIntroduction();
		}
	}

}
