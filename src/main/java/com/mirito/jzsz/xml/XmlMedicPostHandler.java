/*
 * Turns an XML feed of posts into a list of MedicPost objects through SAX callbacks. startDocument
 * starts a fresh list. startElement empties the shared text buffer and opens a new MedicPost on
 * each message element, and characters collects text. endElement converts the collected text of a
 * known child element into the matching field, then appends the post when message closes. Each
 * field is read from the buffer as it stood since its own start tag, so field tags are expected to
 * be leaf elements inside a message. Callers read the result through getMessageList after parsing,
 * and one instance carries the state of one parse at a time.
 */
package com.mirito.jzsz.xml;

import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.mirito.jzsz.bean.MedicPost;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlMedicPostHandler extends DefaultHandler {
    
    /**
     * Log tag taken from the runtime class name, used for the error and timing log lines.
     */
    private final String TAG = getClass().getSimpleName();
    
    private final String TAG_Message = "message";
    private final String TAG_MID = "messageID";
    private final String TAG_Position = "position";
    private final String TAG_userID = "userID";
    private final String TAG_userKind = "userKind";
    private final String TAG_userName = "userName";
    private final String TAG_userIcon = "userIcon";
    private final String TAG_time = "time";
    private final String TAG_iconSize = "iconSize";
    private final String TAG_likeCount = "likeCount";
    private final String TAG_likedId = "likeID";
    private final String TAG_replyCount = "replyCount";
    private final String TAG_location = "location";
    private final String TAG_smallPictures = "smallPictures";
    private final String TAG_smallPictureSize = "smallPictureSize";
    private final String TAG_largePictures = "largePictures";
    private final String TAG_largePictureSize = "largePictureSize";
    private final String TAG_Body = "body";
    private final String TAG_Abstract = "abstract";
    
    private final String TAG_Icon = "icon";
    private final String TAG_Lat = "lat";
    private final String TAG_Lon = "lon";
    
    private final String TAG_LikedUserID = "likedUserID";
    private final String TAG_LikedUserKind = "likedUserKind";
    private final String TAG_LikedUserName = "likedUserName";
    private final String TAG_LikedUserIcon = "likedUserIcon";
    
    private final String TAG_noticeID = "noticeID";
    
    private final String TAG_AtUserID = "atUserID";
    private final String TAG_AtUserKind = "atUserKind";
    private final String TAG_AtUserName = "atUserName";
    private final String TAG_AtUserIcon = "atUserIcon";
    
    private final String TAG_isRead = "isRead";
    
    /**
     * Text collected since the most recent start tag; SAX may deliver one element's text across
     * several characters calls, so pieces are appended rather than assigned, and startElement
     * resets it.
     */
    StringBuilder sb = new StringBuilder();
    /**
     * Wall-clock milliseconds taken at startDocument and subtracted in endDocument to log the
     * parse time.
     */
    private long start_time;
    
    /**
     * The post being filled, replaced at each message start tag; a field element outside any
     * message would reach a null reference, which the catch in endElement logs.
     */
    private MedicPost message;
    /**
     * Created anew in startDocument, so it is null before the first parse and each parse builds a
     * different list instead of clearing the previous one.
     */
    private List<MedicPost> messageList;
 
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
        messageList = new ArrayList<MedicPost>();
    }
    
    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // Clearing here rather than in endElement means the buffer at each end tag holds only the
        // text since the latest start tag, which for a leaf element is exactly its content.
        sb.setLength(0);
        // Matching uses localName, which SAX fills only when the parser is namespace-aware.
        if (TAG_Message.equals(localName)) {
            message = new MedicPost();
        }
    }
    
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);
        
        // Every conversion sits inside this one try, so a bad value is logged and leaves that
        // single field unset without stopping the parse.
        try {
            String value = sb.toString();
            if (null != value) {
                if (TAG_MID.equals(localName)) {
                    message.setMessageID(value);
                } else if (TAG_userID.equals(localName)) {
                    message.setUserID(value);
                } else if (TAG_userKind.equals(localName)) {
                    // parseInt has no empty check here, so an empty userKind throws
                    // NumberFormatException and is only logged; the same holds for likeCount,
                    // replyCount, atUserKind and isRead below.
                    message.setUserKind(Integer.parseInt(value));
                } else if (TAG_Position.equals(localName)) {
                    // 0 = left, 1 = right
                    if (value.equalsIgnoreCase("left")) {
                        // Only a case-insensitive "left" gives 0; any other text, including an
                        // empty element, falls through to 1.
                        message.setPosition(0);
                    } else {
                        message.setPosition(1);
                    }
                } else if (TAG_userName.equals(localName)) {
                    message.setUserName(value);
                } else if (TAG_userIcon.equals(localName)) {
                    message.setUserIcon(value);
                } else if (TAG_Body.equals(localName)) {
                    message.setBody(value);
                } else if (TAG_Abstract.equals(localName)) {
                    message.setIabstract(value);
                } else if (TAG_time.equals(localName)) {
                    message.setTime(value);
                } else if (TAG_Icon.equals(localName)) {
                    // A literal "null" in any letter case, or an empty element, is skipped, so the
                    // post keeps whatever icon value MedicPost already holds.
                    if (!value.equalsIgnoreCase("null") && StringKit.isNotEmpty(value)) {
                        message.setIcon(value);
                    }
                } else if (TAG_iconSize.equals(localName)) {
                    if (StringKit.isNotEmpty(value)) {
                        // "120,80" sets iconX 120 and iconY 80, and "120" sets only iconX. ","
                        // splits to an empty array, so neither is set. If the second part fails to
                        // parse, iconX stays set.
                        String[] xy = value.split(",");
                        if (xy.length != 0) {
                            message.setIconX(Integer.parseInt(xy[0]));
                        }
                        if (xy.length > 1) {
                            message.setIconY(Integer.parseInt(xy[1]));
                        }
                    }
                } else if (TAG_likeCount.equals(localName)) {
                    message.setLikeCount(Integer.parseInt(value));
                } else if (TAG_likedId.equals(localName)) {
                    message.setLikedId(value);
                } else if (TAG_replyCount.equals(localName)) {
                    message.setReplyCount(Integer.parseInt(value));
                } else if (TAG_location.equals(localName)) {
                    message.setLocation(value);
                } else if (TAG_smallPictures.equals(localName)) {
                    message.setSmallPictures(value);
                } else if (TAG_largePictures.equals(localName)) {
                    message.setLargePictures(value);
                } else if (TAG_Lat.equals(localName)) {
                    if (StringKit.isNotEmpty(value)) {
                        // Reads a whole number and divides it by 1,000,000, so "31234567" becomes
                        // 31.234567. A decimal string such as "31.2" fails parseLong and is
                        // logged, leaving lat unset.
                        long lat = Long.parseLong(value);
                        message.setLat((double)lat/1000000);
                    }
                } else if (TAG_Lon.equals(localName)) {
                    if (StringKit.isNotEmpty(value)) {
                        // Same scaling as lat: "121500000" gives 121.5.
                        long lon = Long.parseLong(value);
                        message.setLon((double)lon/1000000);
                    }
                } else if (TAG_LikedUserID.equals(localName)) {
                    message.setLikedUserID(value);
                } else if (TAG_LikedUserKind.equals(localName)) {
                    message.setLikedUserKind(value);
                } else if (TAG_LikedUserName.equals(localName)) {
                    message.setLikedUserName(value);
                } else if (TAG_LikedUserIcon.equals(localName)) {
                    message.setLikedUserIcon(value);
                } else if (TAG_noticeID.equals(localName)) {
                    message.setNoticeId(value);
                } else if (TAG_AtUserID.equals(localName)) {
                    message.setAtUserID(value);
                } else if (TAG_AtUserKind.equals(localName)) {
                    message.setAtUserKind(Integer.parseInt(value));
                } else if (TAG_AtUserName.equals(localName)) {
                    message.setAtUserName(value);
                } else if (TAG_AtUserIcon.equals(localName)) {
                    message.setAtUserIcon(value);
                } else if (TAG_isRead.equals(localName)) {
                    message.setReadStatus(Integer.parseInt(value));
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "", e);
        }
        
        // Runs outside the try, so a post is still appended when one of its fields failed to
        // convert.
        if (TAG_Message.equals(localName)) {
            messageList.add(message);
        }
    }
    
    @Override
    public void endDocument() throws SAXException {
        super.endDocument();

        long end_time = System.currentTimeMillis();
        Logger.d(TAG, "Parse Xml Cost: " + (end_time - start_time) + " !!");
    }

    /**
     * Returns the list the handler filled, not a copy. It is null before startDocument has run,
     * and afterwards it holds one post per closed message element, in document order.
     */
    public List<MedicPost> getMessageList() {
        return messageList;
    }

}
