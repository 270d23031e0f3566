/*
 * Turns a SAX stream of reply records into a list of MerchantReply objects, one per Info element.
 * startDocument creates an empty list and startElement clears the text buffer, opening a new reply
 * at each Info tag. characters gathers element text, and endElement copies that text into the
 * field that matches the closing tag, then appends the reply when its Info closes. At the end of
 * the document the list goes into the inherited result and the parse time is logged.
 */
package com.mirito.jzsz.xml;

import com.ixnelio.framework.log.Logger;
import com.mirito.jzsz.bean.MerchantReply;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlMerchantReplyHandler extends XmlYLResultHandler<List<MerchantReply>>{
	// TAG
    private final String TAG = getClass().getSimpleName();

    private static final String TAG_ID              = "ID";
    private static final String TAG_ReplyTime       = "ReplyTime";
    private static final String TAG_Nickname        = "Nickname";
    private static final String TAG_UserPhoto       = "UserPhoto";
    private static final String TAG_Content         = "Content";
    private static final String TAG_SmallPictures   = "SmallPictures";
    private static final String TAG_LargePictures   = "LargePictures";
    private static final String TAG_GradeZH         = "GradeZH";
    
    private static final String TAG_Info = "Info";

    /**
     * Set in startDocument and read in endDocument to time the whole parse in milliseconds.
     */
    private long start_time;
    
    private MerchantReply merchantReply = null;
    private List<MerchantReply> merchantReplyList = null;
    
    /**
     * Holds the text of the element being read; it is cleared at every start tag, so at a leaf's
     * end tag it holds only that leaf's text.
     */
    StringBuilder sb = new StringBuilder();

    /**
     * The parser may deliver one element's text in several chunks, so each chunk is appended
     * rather than assigned.
     */
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        sb.append(ch, start, length);
    }

    public void endDocument() throws SAXException {
        super.endDocument();
        result.setObject(merchantReplyList);
        long end = System.currentTimeMillis();
        Logger.d(TAG, "Parse RankList's Xml Cost: " + (end - start_time) + " !!");
    }
    
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);

        String value = sb.toString();
        if(TAG_ID.equals(localName)) {
        	merchantReply.setId(value); 
        } else if(TAG_ReplyTime.equals(localName)) {
        	merchantReply.setReplyTime(value); 
        } else if(TAG_Nickname.equals(localName)) {
        	merchantReply.setNickname(value); 
        } else if(TAG_UserPhoto.equals(localName)) {
        	merchantReply.setUserPhoto(value); 
        } else if(TAG_Content.equals(localName)) {
        	merchantReply.setContent(value);
        } else if(TAG_SmallPictures.equals(localName)) {
        	merchantReply.setSmallPictures(value);
        }else if(TAG_LargePictures.equals(localName)) {
        	merchantReply.setLargePictures(value);
        }else if(TAG_GradeZH.equals(localName)) {
        	merchantReply.setGradeZh(value);
        }
        
        // The reply is added only when its Info closes, after the branches above have set all its
        // child fields.
        if (TAG_Info.equals(localName)){
        	merchantReplyList.add(merchantReply);
        }
    }

    public void startDocument() throws SAXException {
        super.startDocument();
        start_time = System.currentTimeMillis();
        merchantReplyList = new ArrayList<MerchantReply>();
    }
    
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        sb.setLength(0);
        if (TAG_Info.equals(localName)){
        	merchantReply = new MerchantReply();
        }
    }
    
}
