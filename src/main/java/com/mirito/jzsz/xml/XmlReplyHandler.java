/*
 * Builds a list of Reply objects from SAX callbacks and stores it in the inherited result when the
 * document ends. startDocument creates the empty list, and each Info start tag creates a new
 * Reply. Each closing field tag copies the text buffered since the last start tag into that Reply.
 * Each closing Info tag appends the Reply to the list.
 */
package com.mirito.jzsz.xml;

import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.mirito.jzsz.bean.Reply;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reply List Handler
 * 
 *
 */
public class XmlReplyHandler extends XmlYLResultHandler<List<Reply>>  {

	private final String TAG = getClass().getSimpleName();

    private static final String TAG_Info = "Info";
    private static final String TAG_ReplyID = "ReplyID";
    private static final String TAG_UserID = "UserID";
    private static final String TAG_Username = "Username";
    private static final String TAG_ReplyToID = "ReplyToID";
    private static final String TAG_ReplyToName = "ReplyToName";
    private static final String TAG_Date = "Date";
    private static final String TAG_ReplyStars = "ReplyStars";
    private static final String TAG_Content = "Content";
    
    private long start_time;
    private Reply reply = null;
    private List<Reply> replyList = null;
    
    /**
     * Text of the current element. It is cleared at every start tag and appended in characters,
     * because a parser may deliver one text node in several chunks.
     */
    StringBuilder sb = new StringBuilder();
    
    public void characters(char[] ch, int start, int length) throws SAXException {
    	super.characters(ch, start, length);
    	sb.append(ch, start, length);
    };
    
    public void endDocument() throws SAXException {
    	super.endDocument();
    	result.setObject(replyList);
        long end_time = System.currentTimeMillis();
        Logger.d(TAG, "Parse RankList's Xml Cost: "+(end_time-start_time)+" !!");
    }
    
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        String chars = sb.toString();
        
        // Field tags are matched by local name only. They must appear inside an Info element,
        // whose start tag creates the Reply they fill.
        if (TAG_ReplyID.equals(localName)) {
        	reply.setReplyId(chars);
        } else if (TAG_UserID.equals(localName)) {
        	reply.setUserId(chars);
        } else if (TAG_Username.equals(localName)) {
        	reply.setUsername(chars);
        } else if (TAG_ReplyToID.equals(localName)) {
        	reply.setReplyToId(chars);
        } else if (TAG_ReplyToName.equals(localName)) {
        	reply.setReplyToName(chars);
        } else if (TAG_Date.equals(localName)) {
        	reply.setDate(chars);
        } else if (TAG_ReplyStars.equals(localName)) {
        	// Empty text leaves the rating unset. Text that is not a number throws
        	// NumberFormatException, which XmlParse turns into an XmlParseException that ends the
        	// parse.
        	if (StringKit.isNotEmpty(chars)) {
        		reply.setReplyStars(Float.valueOf(chars));	
			}
        } else if (TAG_Content.equals(localName)) {
        	reply.setContent(chars);
        }
        
        // This check is separate from the field chain, so the Reply is added only when its Info
        // element closes, after its fields have been set.
        if (TAG_Info.equals(localName)) {
	        replyList.add(reply);
        }
    }
    
    public void startDocument() throws SAXException {
    	super.startDocument();
    	start_time = System.currentTimeMillis();
    	replyList = new ArrayList<Reply>();
    	
    }
    
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
    	super.startElement(uri, localName, qName, attributes);
    	// reset StringBuilder
    	sb.setLength(0);
    	
        if (TAG_Info.equals(localName)) {
        	reply = new Reply();
        }
    }

}
