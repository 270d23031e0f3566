/*
 * Collects reply entries from XML into MedicPostReply objects through SAX callbacks. startDocument
 * creates the list, and startElement clears the text buffer and opens a reply on each message tag.
 * characters buffers text. endElement copies each known child's text into the reply and appends
 * the reply when message closes. Results are read with getReplyList after parsing.
 */
package com.mirito.jzsz.xml;

import com.ixnelio.framework.log.Logger;
import com.mirito.jzsz.bean.MedicPostReply;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlMedicPostReplyHandler extends DefaultHandler {
    
    private final String TAG = getClass().getSimpleName();
    
    private final String TAG_Message = "message";
    private final String TAG_MID = "messageID";
    private final String TAG_userID = "userID";
    private final String TAG_userName = "userName";
    private final String TAG_userIcon = "userIcon";
    private final String TAG_Body = "body";
    private final String TAG_replyID = "replyID";
    private final String TAG_replyToID = "replyToID";
    private final String TAG_time = "time";
    private final String TAG_noticeID = "noticeID";
    private final String TAG_userKind = "userKind";
    private final String TAG_isRead = "isRead";
    
    /**
     * Text since the latest start tag, reset in startElement and appended to because one element's
     * text can arrive in several characters calls.
     */
    StringBuilder sb = new StringBuilder();
    private long start_time;
    
    /**
     * Only a message start tag sets this, so child field elements are expected inside a message.
     */
    private MedicPostReply reply;
    private List<MedicPostReply> replyList;
 
    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        super.characters(ch, start, length);
        sb.append(ch, start, length);
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        this.start_time = System.currentTimeMillis();
        // A new list per parse; a list returned earlier is left untouched.
        replyList = new ArrayList<MedicPostReply>();
    }
    
    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        sb.setLength(0);
        if (TAG_Message.equals(localName)) {
            reply = new MedicPostReply();
        }
    }
    
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);
        
        // Covers the numeric fields: a non-numeric or empty userKind or isRead throws
        // NumberFormatException, which is logged while the rest of the reply and the parse carry
        // on.
        try {
            String value = sb.toString();
            if (null != value) {
                if (TAG_MID.equals(localName)) {
                    reply.setMessageId(value);
                } else if (TAG_userID.equals(localName)) {
                    reply.setUserID(value);
                } else if (TAG_userName.equals(localName)) {
                    reply.setUserName(value);
                } else if (TAG_userIcon.equals(localName)) {
                    reply.setUserIcon(value);
                } else if (TAG_Body.equals(localName)) {
                    reply.setBody(value);
                } else if (TAG_replyID.equals(localName)) {
                    reply.setReplyID(value);
                } else if (TAG_replyToID.equals(localName)) {
                    reply.setReplyToId(value);
                } else if (TAG_time.equals(localName)) {
                    reply.setTime(value);
                } else if (TAG_noticeID.equals(localName)) {
                    reply.setNoticeId(value);
                } else if (TAG_userKind.equals(localName)) {
                    reply.setUserKind(Integer.parseInt(value));
                } else if (TAG_isRead.equals(localName)) {
                    reply.setReadStatus(Integer.parseInt(value));
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "", e);
        }
        
        // Outside the try, so a reply whose numeric field failed is still added.
        if (TAG_Message.equals(localName)) {
            replyList.add(reply);
        }
    }
    
    @Override
    public void endDocument() throws SAXException {
        super.endDocument();

        long end_time = System.currentTimeMillis();
        Logger.d(TAG, "Parse Xml Cost: " + (end_time - start_time) + " !!");
    }

    /**
     * Null until startDocument runs; after parsing it holds one reply per closed message element,
     * in document order.
     */
    public List<MedicPostReply> getReplyList() {
        return replyList;
    }

}
