/*
 * Parses a list of goods: each Info element becomes a Goods object whose fields are filled from
 * child elements, and the finished list is passed to the inherited result holder when the document
 * ends. startElement resets the text buffer and opens a new Goods on Info, characters buffers
 * text, and endElement stores it into the field named by the closing tag and appends the Goods
 * when Info closes. Start and end times of the document give the logged parse duration.
 */
package com.mirito.jzsz.xml;

import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.mirito.jzsz.bean.Goods;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlGoodsHandler extends XmlYLResultHandler<List<Goods>> {

	private final String TAG = getClass().getSimpleName();

	private long start_time;

	private Goods goods = null;

	private List<Goods> goodsList = null;

	private static final String TAG_Info = "Info";

	private static final String TAG_SJID = "SJID";

	private static final String TAG_SPID = "SPID";

	private static final String TAG_Name = "Name";

	private static final String TAG_hasLiked = "Liked"; // 是否点赞 1已点赞 0 未点赞

	private static final String TAG_IconPicture = "IconPicture";

	private static final String TAG_SmallPictures = "SmallPictures";

	private static final String TAG_LargePictures = "LargePictures";

	private static final String TAG_Price = "Price";

	private static final String TAG_PriceSales = "PriceSales";

	private static final String TAG_PriceUnit = "PriceUnit";

	private static final String TAG_ReplyCount = "ReplyCount";

	private static final String TAG_LikeCount = "LikeCount";

	private static final String TAG_Description = "Description";

	private static final String TAG_Remark = "Remark";

	StringBuilder sb = new StringBuilder();

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		sb.append(ch, start, length);
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		result.setObject(goodsList);
		long end_time = System.currentTimeMillis();
		long time = end_time - start_time;
		Logger.d(TAG, "Parse RankList's Xml Cost: " + time + " !!");
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		String value = sb.toString();
		if (TAG_SJID.equals(localName)) {
			goods.setSjId(value);
		} else if (TAG_SPID.equals(localName)) {
			goods.setSpId(value);
		} else if (TAG_Name.equals(localName)) {
			goods.setName(value);
		} else if (TAG_hasLiked.equals(localName)) {
			// Only the exact text "1" marks the item as liked; "0", an empty element or "true" all
			// give false.
			goods.setHasLiked("1".equals(value));
		} else if (TAG_IconPicture.equals(localName)) {
			goods.setIconPicture(value);
		} else if (TAG_SmallPictures.equals(localName)) {
			goods.setSmallPictures(value);
		} else if (TAG_LargePictures.equals(localName)) {
			goods.setLargePictures(value);
		} else if (TAG_Price.equals(localName)) {
			// Prices stay as strings, so any formatting in the XML, such as decimal places, is
			// passed through unchanged.
			goods.setPrice(value);
		} else if (TAG_PriceSales.equals(localName)) {
			goods.setPriceSales(value);
		} else if (TAG_PriceUnit.equals(localName)) {
			goods.setPriceUnit(value);
		} else if (TAG_ReplyCount.equals(localName)) {
			// Counts are converted only when the StringKit check passes; a value like "12" becomes
			// 12, while non-digit text throws NumberFormatException.
			if (StringKit.isNotEmpty(value)) {
				goods.setReplyCount(Integer.valueOf(value));
			}
		} else if (TAG_LikeCount.equals(localName)) {
			if (StringKit.isNotEmpty(value)) {
				goods.setLikeCount(Integer.valueOf(value));
			}
		} else if (TAG_Description.equals(localName)) {
			goods.setDescription(value);
		} else if (TAG_Remark.equals(localName)) {
			goods.setRemark(value);
		}
		if (TAG_Info.equals(localName)) {
			goodsList.add(goods);
		}
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		start_time = System.currentTimeMillis();
		// A new list per parse means reusing the handler for a second document does not mix in
		// earlier goods.
		goodsList = new ArrayList<Goods>();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// Resetting on every start tag keeps text from a previous sibling, e.g. the Name, out of
		// the next element's value.
		sb.setLength(0);
		if (TAG_Info.equals(localName)) {
			goods = new Goods();
		}
	}

}
