/*
 * Reads a two-level category tree from XML: each Info becomes a MerchantCategory, and each SubInfo
 * inside its SubList becomes a MerchantCategory.SubInfo. startElement opens the object for Info,
 * SubInfo or SubList and raises isInSub at SubList. endElement routes ID and Name text to the sub
 * entry or to the category according to that flag, and endDocument passes the finished list to the
 * inherited result. For example, an Info with ID 1 and Name A, holding a SubList with one SubInfo
 * of ID 11 and Name A1, yields category 1/A with a one-item sub list 11/A1.
 */
package com.mirito.jzsz.xml;

import com.ixnelio.framework.log.Logger;
import com.mirito.jzsz.bean.MerchantCategory;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlMerchantCategoryHandler extends XmlYLResultHandler<List<MerchantCategory>> {
    
    private final String TAG = getClass().getSimpleName();
    
    private static final String TAG_ID = "ID";
    private static final String TAG_Name = "Name";
    private static final String TAG_SubList = "SubList";
    
    private static final String TAG_Info = "Info";
    private static final String TAG_SubInfo = "SubInfo";
    
    StringBuilder sb = new StringBuilder();
    private MerchantCategory merchantCategory = null;
    private List<MerchantCategory> merchantCategoryList = null;
    // true while inside a SubList, so ID/Name go to the current SubInfo
    private boolean isInSub = false;
    private MerchantCategory.SubInfo subInfo = null;
    /**
     * Replaced at every SubList start tag, so each category receives its own list; an Info with no
     * SubList never calls setSubInfoList.
     */
    private List<MerchantCategory.SubInfo> subInfoList = null;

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
        result.setObject(merchantCategoryList);
        long end_time = System.currentTimeMillis();
        Logger.d(TAG, "Parse RankList's Xml Cost: " + (end_time - start_time) + " !!");
    }
    
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        String value = sb.toString();
        if (isInSub) {
            if (TAG_ID.equals(localName)) {
                subInfo.setId(value);
            } else if (TAG_Name.equals(localName)) {
                subInfo.setName(value);
            }
        } else {
            // Outside a SubList, including after one has closed, ID and Name belong to the
            // category itself.
            if (TAG_ID.equals(localName)) {
                merchantCategory.setId(value);
            } else if (TAG_Name.equals(localName)) {
                merchantCategory.setName(value);
            }
        }
        
        if (TAG_Info.equals(localName)) {
            merchantCategoryList.add(merchantCategory);
        }
        if (TAG_SubInfo.equals(localName)) {
            subInfoList.add(subInfo);
        }
        // Attaching the list at the SubList end and clearing the flag lets later ID or Name
        // children of the same Info reach the category again.
        if (TAG_SubList.equals(localName)) {
            merchantCategory.setSubInfoList(subInfoList);
            isInSub = false;
        }
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        this.start_time = System.currentTimeMillis();
        merchantCategoryList = new ArrayList<MerchantCategory>();
    }
    
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        sb.setLength(0);
        if (TAG_Info.equals(localName)) {
            merchantCategory = new MerchantCategory();
        }
        if (TAG_SubInfo.equals(localName)) {
            subInfo = new MerchantCategory.SubInfo();
        }
        if (TAG_SubList.equals(localName)) {
            subInfoList = new ArrayList<MerchantCategory.SubInfo>();
            isInSub = true;
        }
    }

}
