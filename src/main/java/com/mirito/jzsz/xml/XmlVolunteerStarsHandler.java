/*
 * Reads a volunteer star answer into a list of VolunteerStar objects, on top of the envelope
 * fields that XmlYLResultHandler reads. An Info start opens a new star, Name, UserPhoto and Count
 * fill it, and the Info end adds it to the list. endDocument stores the list as the result's
 * object, empty when no Info appears.
 */
package com.mirito.jzsz.xml;

import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.mirito.jzsz.bean.VolunteerStar;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 志愿之星 Handler.
 */
public class XmlVolunteerStarsHandler extends XmlYLResultHandler<List<VolunteerStar>> {

	private final String TAG = getClass().getSimpleName();

	private static final String TAG_Info = "Info";
	private static final String TAG_Name = "Name";
	private static final String TAG_UserPhoto = "UserPhoto";
	private static final String TAG_Count = "Count";

	private long start_time;
	private VolunteerStar volunteerStar = null;
	private List<VolunteerStar> volunteerStarList = null;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		start_time = System.currentTimeMillis();
		volunteerStarList = new ArrayList<VolunteerStar>();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		// Runs after the base endDocument, on the result that the base startDocument created for
		// this parse.
		result.setObject(volunteerStarList);
		Logger.d(TAG, "Parse Xml Cost: " + (System.currentTimeMillis() - start_time) + " !!");
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (TAG_Info.equals(localName)) {
			volunteerStar = new VolunteerStar();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		String value = text();
		if (TAG_Name.equals(localName)) {
			volunteerStar.setName(value);
		} else if (TAG_UserPhoto.equals(localName)) {
			volunteerStar.setUserPhoto(value);
		} else if (TAG_Count.equals(localName)) {
			// Unlike the other fields, Count is trimmed: " 12 " gives 12, and text that is all
			// whitespace leaves the count unset; non-numeric text makes Integer.valueOf throw
			// NumberFormatException out of the parse.
			if (StringKit.isNotEmpty(value) && value.trim().length() > 0) {
				volunteerStar.setCount(Integer.valueOf(value.trim()));
			}
		}
		// Kept apart from the field chain so the star joins the list only when its Info closes.
		if (TAG_Info.equals(localName)) {
			volunteerStarList.add(volunteerStar);
		}
	}
}
