/*
 * Reads an egg break answer into a list of EggResult objects, on top of the envelope fields that
 * XmlYLResultHandler reads. Each Info start opens a new object, Type and Name fill it, and each
 * Info end adds it to the list. endDocument stores the list as the result's object, empty when the
 * answer holds no Info.
 */
package com.mirito.jzsz.xml;

import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.mirito.jzsz.bean.EggResult;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 砸金蛋结果 Handler: type 0 means nothing was won.
 */
public class XmlEggResultHandler extends XmlYLResultHandler<List<EggResult>> {

	private final String TAG = getClass().getSimpleName();

	private static final String TAG_Info = "Info";
	private static final String TAG_Type = "Type";
	private static final String TAG_Name = "Name";

	private long start_time;
	private EggResult eggResult = null;
	private List<EggResult> eggResultList = null;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		start_time = System.currentTimeMillis();
		eggResultList = new ArrayList<EggResult>();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		// Runs after the base endDocument, on the result that the base startDocument created for
		// this parse.
		result.setObject(eggResultList);
		Logger.d(TAG, "Parse Xml Cost: " + (System.currentTimeMillis() - start_time) + " !!");
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (TAG_Info.equals(localName)) {
			eggResult = new EggResult();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		String value = text();
		if (TAG_Type.equals(localName)) {
			// Empty text leaves the type unset; the value is not trimmed, so "1" gives 1 but " 1"
			// makes Integer.valueOf throw NumberFormatException out of the parse.
			if (StringKit.isNotEmpty(value)) {
				eggResult.setType(Integer.valueOf(value));
			}
		} else if (TAG_Name.equals(localName)) {
			eggResult.setName(value);
		}
		// Kept apart from the field chain so the object joins the list only when its Info element
		// closes.
		if (TAG_Info.equals(localName)) {
			eggResultList.add(eggResult);
		}
	}
}
