/*
 * Builds a list of MerchantActivity objects from the Info elements of an XML response and hands it
 * to the inherited result when the document ends. startDocument creates the list, startElement
 * clears the text buffer and opens a new activity at each Info, and characters buffers text.
 * endElement writes each known child's text into the open activity and appends it when Info
 * closes. Each callback first calls the XmlYLResultHandler implementation, so the superclass sees
 * the same events. Integer fields skip empty text, but a non-numeric value is not caught here and
 * leaves endElement as an exception.
 */
package com.mirito.jzsz.xml;

import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.mirito.jzsz.bean.MerchantActivity;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlMerchantActivityHandler extends XmlYLResultHandler<List<MerchantActivity>> {
    
    private final String TAG = getClass().getSimpleName();
    
    private static final String TAG_SJID = "SJID";
    private static final String TAG_HDID = "HDID";
    private static final String TAG_Name = "Name";
    private static final String TAG_AlreadyJoined = "AlreadyJoined";
    private static final String TAG_hasJoined = "hasJoined";
    private static final String TAG_IconPicture = "IconPicture";
    private static final String TAG_SmallPictures = "SmallPictures";
    private static final String TAG_LargePictures = "LargePictures";
    private static final String TAG_Price = "Price";
    private static final String TAG_PriceSales = "PriceSales";
    private static final String TAG_PriceUnit = "PriceUnit";
    private static final String TAG_StartJoinTime = "StartJoinTime";
    private static final String TAG_EndJoinTime = "EndJoinTime";
    private static final String TAG_BeginAt = "BeginAt";
    private static final String TAG_EndAt = "EndAt";
    private static final String TAG_Status = "Status";
    private static final String TAG_Type = "Type";
    private static final String TAG_HowManyCanJoin = "HowManyCanJoin";
    private static final String TAG_JFCost = "JFCost";
    private static final String TAG_maxGet = "MaxGet";
    private static final String TAG_Description = "Description";
    private static final String TAG_Remark = "Remark";
    
    private static final String TAG_Info = "Info";
    
    /**
     * Text since the most recent start tag, appended to because SAX may split an element's text
     * across calls.
     */
    StringBuilder sb = new StringBuilder();
    /**
     * The activity being filled; it is null until the first Info start tag, so every field element
     * is expected inside an Info.
     */
    private MerchantActivity merchantActivity = null;
    /**
     * Filled during the parse and passed to result.setObject in endDocument.
     */
    private List<MerchantActivity> merchantActivityList = null;

    private long start_time;
 
    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        super.characters(ch, start, length);
        sb.append(ch, start, length);
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
        // Stores the list that endElement built. A body with no Info elements still yields an
        // empty list rather than null, because startDocument creates the list unconditionally.
        result.setObject(merchantActivityList);
        long end_time = System.currentTimeMillis();
        Logger.d(TAG, "Parse RankList's Xml Cost: " + (end_time - start_time) + " !!");
    }
    
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        // Read before dispatch; for a leaf element this is its full text because startElement
        // cleared the buffer at its start tag.
        String value = sb.toString();
        if (TAG_SJID.equals(localName)) {
            merchantActivity.setSjId(value);
        } else if (TAG_HDID.equals(localName)) {
            merchantActivity.setHdId(value);
        } else if (TAG_Name.equals(localName)) {
            merchantActivity.setName(value);
        } else if (TAG_hasJoined.equals(localName)) {
            // Only the exact text "1" counts as joined; "0", "true", an empty value or a padded "
            // 1" all give false.
            merchantActivity.setHasJoined("1".equals(value));
        } else if (TAG_IconPicture.equals(localName)) {
            merchantActivity.setIconPicture(value);
        } else if (TAG_SmallPictures.equals(localName)) {
            merchantActivity.setSmallPictures(value);
        } else if (TAG_LargePictures.equals(localName)) {
            merchantActivity.setLargePictures(value);
        } else if (TAG_Price.equals(localName)) {
            merchantActivity.setPrice(value);
        } else if (TAG_PriceSales.equals(localName)) {
            merchantActivity.setPriceSales(value);
        } else if (TAG_PriceUnit.equals(localName)) {
            merchantActivity.setPriceUnit(value);
        } else if (TAG_StartJoinTime.equals(localName)) {
            merchantActivity.setStartJoinTime(value);
        } else if (TAG_EndJoinTime.equals(localName)) {
            merchantActivity.setEndJoinTime(value);
        } else if (TAG_BeginAt.equals(localName)) {
            merchantActivity.setBeginAt(value);
        } else if (TAG_EndAt.equals(localName)) {
            merchantActivity.setEndAt(value);
        } else if (TAG_Status.equals(localName)) {
            // Integer.valueOf is reached only for text StringKit reports as non-empty: "3" sets
            // status 3, while an empty element leaves status unset. The same guard applies to the
            // other integer fields below.
            if (StringKit.isNotEmpty(value)) {
                merchantActivity.setStatus(Integer.valueOf(value));
            }
        } else if (TAG_Type.equals(localName)) {
            if (StringKit.isNotEmpty(value)) {
                merchantActivity.setType(Integer.valueOf(value));
            }
        } else if (TAG_HowManyCanJoin.equals(localName)) {
            if (StringKit.isNotEmpty(value)) {
                merchantActivity.setHowManyCanJoin(Integer.valueOf(value));
            }
        } else if (TAG_JFCost.equals(localName)) {
            if (StringKit.isNotEmpty(value)) {
                merchantActivity.setJfCost(Integer.valueOf(value));
            }
        } else if (TAG_AlreadyJoined.equals(localName)) {
            if (StringKit.isNotEmpty(value)) {
                merchantActivity.setAlreadyJoined(Integer.valueOf(value));
            }
        } else if (TAG_maxGet.equals(localName)) {
            if (StringKit.isNotEmpty(value)) {
                merchantActivity.setMaxGet(Integer.valueOf(value));
            }
        } else if (TAG_Description.equals(localName)) {
            merchantActivity.setDescription(value);
        } else if (TAG_Remark.equals(localName)) {
            merchantActivity.setRemark(value);
        }
        
        // Checked apart from the field chain, so the activity is appended once its Info end tag
        // arrives, after all its children have been applied.
        if (TAG_Info.equals(localName)) {
            merchantActivityList.add(merchantActivity);
        }
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        this.start_time = System.currentTimeMillis();
        merchantActivityList = new ArrayList<MerchantActivity>();
    }
    
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        sb.setLength(0);
        if (TAG_Info.equals(localName)) {
            // A fresh activity per Info keeps the fields of one entry out of the next.
            merchantActivity = new MerchantActivity();
        }
    }

}
