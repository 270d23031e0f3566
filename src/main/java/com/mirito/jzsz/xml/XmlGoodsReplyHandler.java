/*
 * Reads a goods comment answer into a list of GoodsReply objects, on top of the envelope fields
 * that XmlYLResultHandler reads. An Info start opens a new reply, the ID, ReplyTime, Nickname,
 * UserPhoto and Content elements fill it, and the Info end adds it to the list. endDocument hands
 * the list to the result, so callers get it from getYLResult after parsing.
 */
package com.mirito.jzsz.xml;

import com.ixnelio.framework.log.Logger;
import com.mirito.jzsz.bean.GoodsReply;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 商品评论 Handler.
 */
public class XmlGoodsReplyHandler extends XmlYLResultHandler<List<GoodsReply>> {

	private final String TAG = getClass().getSimpleName();

	private static final String TAG_Info = "Info";
	private static final String TAG_ID = "ID";
	private static final String TAG_ReplyTime = "ReplyTime";
	private static final String TAG_Nickname = "Nickname";
	private static final String TAG_UserPhoto = "UserPhoto";
	private static final String TAG_Content = "Content";

	private long start_time;
	private GoodsReply goodsReply = null;
	private List<GoodsReply> goodsReplyList = null;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		start_time = System.currentTimeMillis();
		// A new list per parse, so a reused handler never carries replies over from an earlier
		// document.
		goodsReplyList = new ArrayList<GoodsReply>();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		// Set after the base endDocument, on the result the base startDocument made for this
		// parse; no Info elements give an empty list.
		result.setObject(goodsReplyList);
		Logger.d(TAG, "Parse Xml Cost: " + (System.currentTimeMillis() - start_time) + " !!");
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (TAG_Info.equals(localName)) {
			goodsReply = new GoodsReply();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		// Every field gets the untrimmed text, the time and photo included, so any whitespace
		// inside an element stays in the value.
		String value = text();
		if (TAG_ID.equals(localName)) {
			goodsReply.setId(value);
		} else if (TAG_ReplyTime.equals(localName)) {
			goodsReply.setReplyTime(value);
		} else if (TAG_Nickname.equals(localName)) {
			goodsReply.setNickname(value);
		} else if (TAG_UserPhoto.equals(localName)) {
			goodsReply.setUserPhoto(value);
		} else if (TAG_Content.equals(localName)) {
			goodsReply.setContent(value);
		}
		// Checked after the field chain so each reply is added once, when its Info closes.
		if (TAG_Info.equals(localName)) {
			goodsReplyList.add(goodsReply);
		}
	}
}
