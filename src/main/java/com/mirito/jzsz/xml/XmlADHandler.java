/*
 * Parses an ad-feed XML document into one AdInfo, using the SAX callbacks. startDocument creates
 * the AdInfo and an empty list, and startElement clears the shared text buffer and opens a new
 * Advertisement at each Ad tag. endElement copies the buffered text into the AdInfo or the current
 * Advertisement, choosing the target by the element's local name. Each closed Ad is appended to
 * the list, and endDocument attaches that list to the AdInfo. Matching uses localName, so the
 * parser has to report local names.
 */
package com.mirito.jzsz.xml;

import com.ixnelio.framework.log.Logger;
import com.mirito.jzsz.ad.AdInfo;
import com.mirito.jzsz.ad.Advertisement;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlADHandler extends DefaultHandler {

	private final String TAG = getClass().getSimpleName();

	private final String TAG_RefreshInterval = "RefreshInterval";
	private final String TAG_RefreshType = "RefreshType";
	private final String TAG_DisplayInterval = "DisplayInterval";
	private final String TAG_DisplayType = "DisplayType";
	private final String TAG_Ad = "Ad";
	private final String TAG_AdID = "AdID";
	private final String TAG_SmallPicture = "Banner";
	private final String TAG_LargePicture = "Detail";
	private final String TAG_DetailType = "DetailType";
	private final String TAG_TYPE = "JumpType";

	private AdInfo adInfo = null;
	private List<Advertisement> adList;
	private Advertisement ad;

	private long start_time;
	/**
	 * Holds the text seen since the most recent start tag. It is appended to because SAX may
	 * deliver one text node in several characters calls.
	 */
	private StringBuilder sb = new StringBuilder();

	/**
	 * Returns null until a parse has started, and the ad list is set on it only when endDocument
	 * runs.
	 */
	public AdInfo getAdInfo() {
		return adInfo;
	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		String value = new String(ch, start, length);
		sb.append(value);
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		long end = System.currentTimeMillis();
		Logger.d(TAG, "------------------Parse AD COST: " + (end - start_time) + " ------------------");
		adInfo.setAdList(adList);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		// The finished Ad is listed before the field checks below; its own buffered text matches
		// none of them and is not stored.
		if(TAG_Ad.equals(localName)) {
			adList.add(ad);
		}
		String value = sb.toString();
		if(value == null) {
			return;
		}
		// Names outside this chain are ignored. Values are stored untrimmed, so surrounding
		// whitespace inside a leaf element is kept.
		if(TAG_RefreshInterval.equals(localName)) {
			adInfo.setRefreshInterval(value);
		} else if(TAG_DisplayInterval.equals(localName)) {
			adInfo.setDisplayInterval(value);
		} else if(TAG_RefreshType.equals(localName)) {
			adInfo.setRefreshType(value);
		} else if(TAG_DisplayType.equals(localName)) {
			adInfo.setDisplayType(value);
		} else if(TAG_AdID.equals(localName)) {
			// Ad fields go to whichever Advertisement the latest Ad start tag created.
			ad.setId(value);
		} else if(TAG_SmallPicture.equals(localName)) {
			ad.setSmallPicture(value);
		} else if(TAG_LargePicture.equals(localName)) {
			ad.setLargePicture(value);
		} else if(TAG_TYPE.equals(localName)) {
			ad.setType(value);
		} else if(TAG_DetailType.equals(localName)) {
			ad.setDetailType(value);
		}
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		start_time = System.currentTimeMillis();
		adInfo = new AdInfo();
		adList = new ArrayList<Advertisement>();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// Because the buffer is cleared here, a leaf element's end tag sees exactly its content;
		// for example, <AdID>7</AdID> yields "7".
		sb.setLength(0);
		if(TAG_Ad.equals(localName)) {
			ad = new Advertisement();
		}
	}

}
