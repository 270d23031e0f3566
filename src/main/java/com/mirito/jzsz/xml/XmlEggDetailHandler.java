/*
 * Turns an XML list of Info elements into EggDetail objects and stores the list in the inherited
 * result holder at the end of the document. Each Info start tag creates a new object, leaf end
 * tags copy the buffered text into it, and the Info end tag appends it to the list created in
 * startDocument. The elapsed time between startDocument and endDocument is logged.
 */
package com.mirito.jzsz.xml;

import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.mirito.jzsz.bean.EggDetail;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 彩蛋详情
 *
 */
public class XmlEggDetailHandler extends XmlYLResultHandler<List<EggDetail>> {
	
	private final String TAG = getClass().getSimpleName();
	
	private long start_time;
	
	private EggDetail eggDetail = null;
	
	private List<EggDetail> eggDetailList = null;
	
	private static final String TAG_Info = "Info";
	
	private static final String TAG_ID = "ID";
	
	private static final String TAG_Type = "Type";
	
	private static final String TAG_Name = "Name";
	
	private static final String TAG_Status = "Status";
	
	private static final String TAG_ExpiredAt = "ExpiredAt";
	
	private static final String TAG_Remark = "Remark";
	
	private static final String TAG_GotAt = "GotAt";
	
	private static final String TAG_Code = "Code";
	
	StringBuilder sb = new StringBuilder();
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		sb.append(ch, start, length);
	}
	
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		// The list is set even when empty, so a document with no Info elements yields an empty
		// list rather than null.
		result.setObject(eggDetailList);
		long end_time = System.currentTimeMillis();
		long time = end_time - start_time;
		Logger.d(TAG, "Parse RankList's Xml Cost: " + time + " !!");
	}		
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		String value = sb.toString();
		if (TAG_ID.equals(localName)) {
			eggDetail.setId(value);
		} else if (TAG_Type.equals(localName)) {
			// The StringKit check gates the conversion; text that passes must be bare digits such
			// as "2", otherwise Integer.valueOf throws NumberFormatException, surrounding spaces
			// included, and the parse stops.
			if (StringKit.isNotEmpty(value)) {
				eggDetail.setType(Integer.valueOf(value));
			}
		} else if (TAG_Name.equals(localName)) {
			eggDetail.setName(value);
		} else if (TAG_Status.equals(localName)) {
			if (StringKit.isNotEmpty(value)) {
				eggDetail.setStatus(Integer.valueOf(value));
			}
		} else if (TAG_ExpiredAt.equals(localName)) {
			eggDetail.setExpiredAt(value);
		} else if (TAG_Remark.equals(localName)) {
			eggDetail.setRemark(value);
		} else if (TAG_GotAt.equals(localName)) {
			eggDetail.setGotAt(value);
		} else if (TAG_Code.equals(localName)) {
			eggDetail.setCode(value);
		}
		// Tested after the field chain so the object is appended once its children are done; field
		// tags are expected inside an Info element, which creates the object they write to.
		if (TAG_Info.equals(localName)) {
			eggDetailList.add(eggDetail);
		}
	}
	
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		start_time = System.currentTimeMillis();
		eggDetailList = new ArrayList<EggDetail>();
	}			
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		sb.setLength(0);
		if (TAG_Info.equals(localName)) {
			eggDetail = new EggDetail();
		}
	}

}
