/*
 * Reads a subdistrict answer into a list of Subdistrict objects, each with its district name, on
 * top of the envelope fields that XmlYLResultHandler reads. An Info start opens a new object,
 * DistrictName, SubdistrictID and SubdistrictName fill it, and the Info end adds it to the list.
 * endDocument sets the list as the result's object, which callers read through getYLResult.
 */
package com.mirito.jzsz.xml;

import com.ixnelio.framework.log.Logger;
import com.mirito.jzsz.bean.Subdistrict;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 街办 Handler: the subdistricts with their districts.
 */
public class XmlSubdistrictHandler extends XmlYLResultHandler<List<Subdistrict>> {

	private final String TAG = getClass().getSimpleName();

	private static final String TAG_Info = "Info";
	private static final String TAG_DistrictName = "DistrictName";
	private static final String TAG_SubdistrictID = "SubdistrictID";
	private static final String TAG_SubdistrictName = "SubdistrictName";

	private long start_time;
	private Subdistrict subdistrict = null;
	private List<Subdistrict> subdistrictList = null;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		start_time = System.currentTimeMillis();
		// A fresh list per parse, so reusing the handler replaces the earlier list rather than
		// adding to it.
		subdistrictList = new ArrayList<Subdistrict>();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		// Set after the base endDocument on the result made in startDocument; an answer with no
		// Info gives an empty list.
		result.setObject(subdistrictList);
		Logger.d(TAG, "Parse Xml Cost: " + (System.currentTimeMillis() - start_time) + " !!");
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (TAG_Info.equals(localName)) {
			subdistrict = new Subdistrict();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		// Read after the base endElement, which takes envelope fields from the same buffer.
		String value = text();
		if (TAG_DistrictName.equals(localName)) {
			subdistrict.setDistrictName(value);
		} else if (TAG_SubdistrictID.equals(localName)) {
			// The ID is kept as untrimmed text, not as a number.
			subdistrict.setSubdistrictId(value);
		} else if (TAG_SubdistrictName.equals(localName)) {
			subdistrict.setSubdistrictName(value);
		}
		// Checked apart from the field chain so each subdistrict is added once, after its three
		// fields.
		if (TAG_Info.equals(localName)) {
			subdistrictList.add(subdistrict);
		}
	}
}
