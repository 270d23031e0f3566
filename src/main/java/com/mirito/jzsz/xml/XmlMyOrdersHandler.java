/*
 * Parses a SAX stream of order records into a list of MyOrder objects, one per Info element, which
 * callers read through getMyOrderList after the parse. startDocument makes the empty list and
 * starts the timer, and startElement clears the text buffer and opens a new order at each Info
 * tag. characters collects text, and endElement stores it in the field named by the closing tag.
 * endDocument only logs the elapsed time.
 */
package com.mirito.jzsz.xml;

import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.mirito.jzsz.bean.MyOrder;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlMyOrdersHandler extends DefaultHandler {

    private final String TAG = getClass().getSimpleName();
    
    private static final String TAG_OrderEntryID = "OrderEntryID";
	private static final String TAG_ProjectID    = "ProjectID";
	private static final String TAG_Price        = "Price";
	private static final String TAG_OrderTime    = "OrderTime";
	private static final String TAG_StartTime    = "StartTime";
	private static final String TAG_EndTime      = "EndTime";
	private static final String TAG_Address      = "Address";
	private static final String TAG_Desc         = "Desc";
	private static final String TAG_Status       = "Status";
	private static final String TAG_HasCycle     = "HasCycle";
	private static final String TAG_VoucherType  = "VoucherType";
	private static final String TAG_Info  		 = "Info";

    private long start_time;
    
    private MyOrder order;
    private List<MyOrder> orderList;
    /**
     * Buffer for the current element's text; it is reset on each start tag and filled by
     * characters, which may be called several times per element.
     */
    StringBuilder sb = new StringBuilder();

    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        sb.append(ch, start, length);
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
        long end = System.currentTimeMillis();
        Logger.d(TAG, "Parse RankList's Xml Cost: " + (end - start_time) + " !!");
    }
    
    
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);

        String value = sb.toString();
        if(TAG_OrderEntryID.equals(localName)) {
        	order.setOrderEntryID(value); 
        } else if(TAG_ProjectID.equals(localName)) {
        	order.setProjectID(value); 
        } else if(TAG_Price.equals(localName)) {
        	order.setPrice(value); 
        } else if(TAG_OrderTime.equals(localName)) {
        	order.setOrderTime(value); 
        } else if(TAG_StartTime.equals(localName)) {
        	order.setStartTime(value);
        } else if(TAG_EndTime.equals(localName)) {
        	order.setEndTime(value);
        } else if(TAG_Address.equals(localName)) {
        	order.setAddress(value);
        } else if(TAG_Desc.equals(localName)) {
        	order.setDesc(value);
        } else if(TAG_Status.equals(localName)) {
        	// Empty Status text leaves the order's status untouched, while non-empty text that is
        	// not an integer makes parseInt throw NumberFormatException out of the handler.
        	if( StringKit.isNotEmpty(value)){
        		int sat= Integer.parseInt(value);
        		order.setStatus(sat);
        	}
        } else if(TAG_HasCycle.equals(localName)) {
        	// Only the exact text "1" yields true, so "0", "true" or an empty element all give
        	// false.
        	order.setHasCycle("1".equals(value));
        } else if(TAG_VoucherType.equals(localName)) {
        	// Follows the same rule as Status: empty text is skipped, and "2", for example, sets
        	// voucher type 2.
        	if( StringKit.isNotEmpty(value)){
        		int vou= Integer.parseInt(value);
        		order.setVoucherType(vou);
        	}
        }
        
        // Each order is added only on its closing Info tag, once all its fields have been filled
        // in.
        if (TAG_Info.equals(localName)){
        	orderList.add(order);
        }
    }

    public void startDocument() throws SAXException {
        super.startDocument();
        start_time = System.currentTimeMillis();
        orderList = new ArrayList<MyOrder>();
    }
    
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        sb.setLength(0);
        if (TAG_Info.equals(localName)){
        	 order = new MyOrder();
        }
    }
    
    /**
     * Holds the orders from the latest parse; it is null before any document starts, and a new
     * parse replaces the list rather than extending it.
     */
    public List<MyOrder> getMyOrderList(){
    	return orderList;
    }
    
}
