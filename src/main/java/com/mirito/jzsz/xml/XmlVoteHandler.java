/*
 * Turns a response of Info elements into a list of Vote objects stored in the inherited result at
 * document end. Each Info holds vote fields and a nested ItemList of Item elements, which become
 * the Vote's VoteItem list. Start tags create the object for Info, ItemList and Item, and end tags
 * copy the buffered text into the current Vote or VoteItem. Each finished Item is added to the
 * current item list, that list is attached to the Vote when ItemList closes, and the Vote joins
 * the result list when Info closes.
 */
package com.mirito.jzsz.xml;

import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.mirito.jzsz.bean.Vote;
import com.mirito.jzsz.bean.VoteItem;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 
 * 投票 Handler
 * 
 */
public class XmlVoteHandler extends XmlYLResultHandler<List<Vote>>  {

	private final String TAG = getClass().getSimpleName();
	private static final String TAG_ID = "ID";
    private static final String TAG_HasVoted = "HasVoted";
    private static final String TAG_BeginTime = "BeginTime";
    private static final String TAG_EndTime = "EndTime";
    private static final String TAG_CreateTime = "CreateTime";
    private static final String TAG_AccessDistrict = "AccessDistrict";
    private static final String TAG_Content = "Content";
    private static final String TAG_VoteCount = "VoteCount";
    private static final String TAG_ItemList = "ItemList";
    private static final String TAG_Item = "Item";
    private static final String TAG_ItemID = "ItemID";
    private static final String TAG_ItemDescription = "ItemDescription";
    private static final String TAG_Count = "Count";
    private static final String TAG_Info = "Info";
    private static final String TAG_List = "List";
    
    private long start_time;
    private Vote vote = null;
    private List<Vote> voteList = null;
    private VoteItem voteItem = null;
    private List<VoteItem> voteItemList = null;
    
    /**
     * Text since the last start tag. It is appended chunk by chunk in characters and cleared by
     * startElement.
     */
    StringBuilder sb = new StringBuilder();
    
    public void characters(char[] ch, int start, int length) throws SAXException {
    	super.characters(ch, start, length);
    	sb.append(ch, start, length);
    };
    
    public void endDocument() throws SAXException {
    	super.endDocument();
    	result.setObject(voteList);
        long end_time = System.currentTimeMillis();
        Logger.d(TAG, "Parse RankList's Xml Cost: "+(end_time-start_time)+" !!");
    }
    
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        String chars = sb.toString();
        
        // Tags are matched by local name alone, so a tag named ID anywhere, even inside an Item,
        // sets the id of the current Vote. "ItemID" is a different name and is handled by the item
        // chain below.
        if (TAG_ID.equals(localName)) {
        	vote.setId(chars);
        } else if (TAG_HasVoted.equals(localName)) {
        	// Only the exact text "1" counts as voted. Text such as "true", " 1" or an empty
        	// element gives false.
        	vote.setHasVoted("1".equals(chars));
        } else if (TAG_BeginTime.equals(localName)) {
        	vote.setBeginTime(chars);
        } else if (TAG_EndTime.equals(localName)) {
        	vote.setEndTime(chars);
        } else if (TAG_CreateTime.equals(localName)) {
        	vote.setCreateTime(chars);
        } else if (TAG_AccessDistrict.equals(localName)) {
        	vote.setAccessDistrict(chars);
        } else if (TAG_Content.equals(localName)) {
        	vote.setContent(chars);
        } else if (TAG_VoteCount.equals(localName)) {
        	// The text is trimmed before parsing, so " 12 " gives 12. Blank or empty text leaves
        	// the count unset.
        	if (StringKit.isNotEmpty(chars) && chars.trim().length() > 0) {
        		vote.setVoteCount(Integer.valueOf(chars.trim()));	
			}
        }
        
        
        if (TAG_ItemID.equals(localName)) {
        	voteItem.setItemId(chars);
        } else if (TAG_ItemDescription.equals(localName)) {
        	voteItem.setItemDescription(chars);
        } else if (TAG_Count.equals(localName)) {
        	if (StringKit.isNotEmpty(chars) && chars.trim().length() > 0) {
        		// Empty text keeps the default value and surrounding whitespace is ignored.
        		// Non-integer text such as "2.5" throws NumberFormatException and aborts the parse.
        		voteItem.setCount(Integer.valueOf(chars.trim()));	
			}
        }
        
        if (TAG_Info.equals(localName)) {
        	voteList.add(vote);
        }
        // Item elements must sit inside an ItemList, whose start tag creates the list that each
        // finished VoteItem is added to.
        if (TAG_Item.equals(localName)) {
        	voteItemList.add(voteItem);
        }
        // Attaches the collected items when ItemList closes. This happens before the enclosing
        // Info closes and adds the Vote to voteList.
        if (TAG_ItemList.equals(localName)) {
        	vote.setItemList(voteItemList);
        }
    }
    
    public void startDocument() throws SAXException {
    	super.startDocument();
    	start_time = System.currentTimeMillis();
    	voteList = new ArrayList<Vote>();
    	
    }
    
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
    	super.startElement(uri, localName, qName, attributes);
    	// reset StringBuilder
    	sb.setLength(0);
    	
        if (TAG_Info.equals(localName)) {
        	vote = new Vote();
        }
        if (TAG_Item.equals(localName)) {
        	voteItem = new VoteItem();
        }
        if (TAG_ItemList.equals(localName)) {
        	voteItemList = new ArrayList<VoteItem>();
        }
    }

}
