/*
 * Maps the Info elements of an XML response onto Merchant objects and passes the resulting list to
 * the inherited result at the end of the document. startDocument creates the list, startElement
 * clears the text buffer and opens a new Merchant at each Info, and characters buffers text.
 * endElement copies the text of each known child into the open merchant, then appends the merchant
 * when Info closes. Every field is stored as text except hasAddFavorites, so no conversion here
 * can fail.
 */
package com.mirito.jzsz.xml;

import com.ixnelio.framework.log.Logger;
import com.mirito.jzsz.bean.Merchant;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlMerchantHandler extends XmlYLResultHandler<List<Merchant>> {
    
    private final String TAG = getClass().getSimpleName();
    
    private static final String TAG_SJID = "SJID";
    private static final String TAG_Address = "Address";
    private static final String TAG_FullAddress = "FullAddress";
    private static final String TAG_Phone = "Phone";
    private static final String TAG_GradeZH = "GradeZH";
    private static final String TAG_GradeHJ = "GradeHJ";
    private static final String TAG_GradeFW = "GradeFW";
    private static final String TAG_GradeZL = "GradeZL";
    private static final String TAG_hasAddFavorites = "hasAddFavorites";
    private static final String TAG_IconPicture = "IconPicture";
    private static final String TAG_SmallPictures = "SmallPictures";
    private static final String TAG_LargePictures = "LargePictures";
    private static final String TAG_ShangQuan = "ShangQuan";
    private static final String TAG_PinLei = "PinLei";
    private static final String TAG_Lat = "Lat";
    private static final String TAG_Lon = "Lon";
    private static final String TAG_Title = "Title";
    private static final String TAG_Discripition = "Description";
    
    private static final String TAG_Info = "Info";
    
    /**
     * Text since the most recent start tag, appended to because one element's text may arrive in
     * several characters calls, and reset in startElement.
     */
    StringBuilder sb = new StringBuilder();
    /**
     * Null until the first Info start tag, so field elements are expected inside an Info.
     */
    private Merchant merchant = null;
    private List<Merchant> merchantList = null;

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
        // The list is created in startDocument, so a response without Info elements still hands
        // over an empty list.
        result.setObject(merchantList);
        long end_time = System.currentTimeMillis();
        Logger.d(TAG, "Parse RankList's Xml Cost: " + (end_time - start_time) + " !!");
    }
    
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        // For a leaf element the buffer holds just its content, since startElement cleared it at
        // that element's start tag.
        String value = sb.toString();
        if (TAG_SJID.equals(localName)) {
            merchant.setSjId(value);
        } else if (TAG_Address.equals(localName)) {
            merchant.setAddress(value);
        } else if (TAG_FullAddress.equals(localName)) {
            merchant.setFullAddress(value);
        } else if (TAG_Phone.equals(localName)) {
            merchant.setPhone(value);
        } else if (TAG_GradeZH.equals(localName)) {
            merchant.setGradeZh(value);
        } else if (TAG_GradeHJ.equals(localName)) {
            merchant.setGradeHj(value);
        } else if (TAG_GradeFW.equals(localName)) {
            merchant.setGradeFw(value);
        } else if (TAG_GradeZL.equals(localName)) {
            merchant.setGradeZl(value);
        } else if (TAG_hasAddFavorites.equals(localName)) {
            // Only the exact text "1" means favorited; any other value, including an empty
            // element, gives false.
            merchant.setHasAddFavorites("1".equals(value));
        } else if (TAG_IconPicture.equals(localName)) {
            merchant.setIconPicture(value);
        } else if (TAG_SmallPictures.equals(localName)) {
            merchant.setSmallPictures(value);
        } else if (TAG_LargePictures.equals(localName)) {
            merchant.setLargePictures(value);
        } else if (TAG_ShangQuan.equals(localName)) {
            merchant.setShangQuan(value);
        } else if (TAG_PinLei.equals(localName)) {
            merchant.setPinLei(value);
        } else if (TAG_Lat.equals(localName)) {
            // Lat and Lon stay as the raw strings, with no scaling or parsing here.
            merchant.setLat(value);
        } else if (TAG_Lon.equals(localName)) {
            merchant.setLon(value);
        } else if (TAG_Title.equals(localName)) {
            merchant.setTitle(value);
        } else if (TAG_Discripition.equals(localName)) {
            merchant.setDiscripiton(value);
        }
        
        // Kept apart from the field chain, so the merchant is appended only at the Info end tag,
        // after all its children have been applied.
        if (TAG_Info.equals(localName)) {
            merchantList.add(merchant);
        }
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        this.start_time = System.currentTimeMillis();
        merchantList = new ArrayList<Merchant>();
    }
    
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        sb.setLength(0);
        if (TAG_Info.equals(localName)) {
            merchant = new Merchant();
        }
    }

}
