/*
 * Reads a district announcement answer into a list of DistrictAnnouncement objects, on top of the
 * ResultCode, ResultMessage and VCode that XmlYLResultHandler reads. Each Info start opens a new
 * object, the Content text fills it, and the Info end adds it to the list. endDocument stores the
 * list as the result's object, which callers read through getYLResult.
 */
package com.mirito.jzsz.xml;

import com.ixnelio.framework.log.Logger;
import com.mirito.jzsz.bean.DistrictAnnouncement;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 区公告 Handler.
 */
public class XmlDistrictAnnouncementsHandler extends XmlYLResultHandler<List<DistrictAnnouncement>> {

	private final String TAG = getClass().getSimpleName();

	private static final String TAG_Info = "Info";
	private static final String TAG_Content = "Content";

	private long start_time;
	private DistrictAnnouncement districtAnnouncement = null;
	private List<DistrictAnnouncement> districtAnnouncementList = null;

	@Override
	public void startDocument() throws SAXException {
		// Called first because the base startDocument replaces result with a new YLResult for this
		// parse.
		super.startDocument();
		start_time = System.currentTimeMillis();
		districtAnnouncementList = new ArrayList<DistrictAnnouncement>();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		// Runs after the base endDocument, on this parse's result; an answer with no Info gives an
		// empty list rather than null.
		result.setObject(districtAnnouncementList);
		Logger.d(TAG, "Parse Xml Cost: " + (System.currentTimeMillis() - start_time) + " !!");
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (TAG_Info.equals(localName)) {
			districtAnnouncement = new DistrictAnnouncement();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		// Taken after the base endElement, which has already read any envelope field from the same
		// buffer.
		String value = text();
		if (TAG_Content.equals(localName)) {
			districtAnnouncement.setContent(value);
		}
		// Separate from the Content check so the object joins the list only when its Info closes.
		if (TAG_Info.equals(localName)) {
			districtAnnouncementList.add(districtAnnouncement);
		}
	}
}
