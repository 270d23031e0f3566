/*
 * Builds a list of Coupon records from a SAX event stream, one per Info element, and passes that
 * list to the inherited result object when the document ends. startElement clears the text buffer
 * and creates a coupon at each Info. endElement stores the buffered text through the setter
 * matching the element's local name, then adds the coupon to the list when Info closes.
 */
package com.mirito.jzsz.xml;

import com.ixnelio.framework.log.Logger;
import com.mirito.jzsz.bean.Coupon;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlCouponHandler extends XmlYLResultHandler<List<Coupon>> {
	private final String TAG = getClass().getSimpleName();
	
	private long start_time;
			
	private final static String TAG_Info = "Info";
	private final static String TAG_SJID = "SJID";
	private final static String TAG_HDID = "HDID";
	private final static String TAG_ExpriedDate = "ExpriedDate";
	private final static String TAG_CouponName = "CouponName";
	private final static String TAG_CouponCode = "CouponCode";
	private final static String TAG_CouponID = "CouponID";
	private final static String TAG_IconPicture = "IconPicture";
	private final static String TAG_UsedAt = "UsedAt";
	private final static String TAG_GotAt = "GotAt";
	
	/**
	 * Text since the latest start tag; cleared in startElement so each leaf element's value holds
	 * only its own content.
	 */
	StringBuilder sb = new StringBuilder();
	
	private List<Coupon> couponList = null;
	private Coupon coupon = null;
	
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		start_time = System.currentTimeMillis();
		
		couponList = new ArrayList<Coupon>();
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		sb.append(ch, start, length);
	}
	
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		// The list is handed over only here, so the result object has no coupons until the whole
		// document has been read.
		result.setObject(couponList);
		
		long end = System.currentTimeMillis();
		Logger.d(TAG, "Parse RankList's Xml Cost: " + (end - start_time) + " !!");
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		
		// No exception handling here, unlike the field dispatch in the aunt info handler; a field
		// element outside any Info finds coupon null and the exception stops the parse.
		String value = sb.toString();
		
		if(TAG_SJID.equals(localName)) {
			coupon.setSjId(value);
		} else if(TAG_HDID.equals(localName)) {
			coupon.setHdId(value);
		} else if(TAG_IconPicture.equals(localName)) {
			coupon.setIconPicture(value);
		} else if(TAG_ExpriedDate.equals(localName)) {
			coupon.setExpriedDate(value);
		} else if(TAG_CouponName.equals(localName)) {
			coupon.setCouponName(value);
		} else if(TAG_CouponCode.equals(localName)) {
			coupon.setCouponCode(value);
		} else if(TAG_CouponID.equals(localName)) {
			coupon.setCouponId(value);
		} else if(TAG_UsedAt.equals(localName)) {
			coupon.setUsedAt(value);
		} else if(TAG_GotAt.equals(localName)) {
			coupon.setGotAt(value);
		}
		
		if(TAG_Info.equals(localName)) {
			// Added after its fields are set, since Info closes after all of its children.
			couponList.add(coupon);
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		
		sb.setLength(0);
		
		if(TAG_Info.equals(localName)) {
			coupon = new Coupon();
		}
	}
}
