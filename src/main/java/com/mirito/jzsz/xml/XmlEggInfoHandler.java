/*
 * Reads an egg game answer into a list of EggInfo objects, on top of the envelope fields that
 * XmlYLResultHandler reads. An Info start opens a new object, FreeTimes and ZJDDetails fill it,
 * and the Info end adds it to the list. endDocument sets the list as the result's object, so it is
 * empty, not null, when no Info appears.
 */
package com.mirito.jzsz.xml;

import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.mirito.jzsz.bean.EggInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 砸金蛋 Handler: the free breaks left and the prize details.
 */
public class XmlEggInfoHandler extends XmlYLResultHandler<List<EggInfo>> {

	private final String TAG = getClass().getSimpleName();

	private static final String TAG_Info = "Info";
	private static final String TAG_FreeTimes = "FreeTimes";
	private static final String TAG_ZJDDetails = "ZJDDetails";

	private long start_time;
	private EggInfo eggInfo = null;
	private List<EggInfo> eggInfoList = null;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		start_time = System.currentTimeMillis();
		eggInfoList = new ArrayList<EggInfo>();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		// Set after the base endDocument on the result that the base startDocument made for this
		// parse.
		result.setObject(eggInfoList);
		Logger.d(TAG, "Parse Xml Cost: " + (System.currentTimeMillis() - start_time) + " !!");
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (TAG_Info.equals(localName)) {
			eggInfo = new EggInfo();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		String value = text();
		if (TAG_FreeTimes.equals(localName)) {
			// Empty text leaves free times unset; the text is not trimmed, so a value such as " 3"
			// makes Integer.valueOf throw NumberFormatException out of the parse.
			if (StringKit.isNotEmpty(value)) {
				eggInfo.setFreeTimes(Integer.valueOf(value));
			}
		} else if (TAG_ZJDDetails.equals(localName)) {
			// Stored as the raw text of ZJDDetails.
			eggInfo.setzJDDetails(value);
		}
		// Checked after the field chain, so the object is added once its FreeTimes and ZJDDetails
		// are set.
		if (TAG_Info.equals(localName)) {
			eggInfoList.add(eggInfo);
		}
	}
}
