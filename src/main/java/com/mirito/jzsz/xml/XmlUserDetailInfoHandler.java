/*
 * Fills a single User from the child elements of an Info element and hands it to the inherited
 * result at the end of the document. Each Info start tag creates a fresh User, so if the response
 * holds several Info elements, only the last one is returned. With no Info element, the result
 * object is null. Field text comes from a buffer that is cleared at every start tag and filled by
 * characters.
 */
package com.mirito.jzsz.xml;

import com.ixnelio.framework.kit.StringKit;
import com.mirito.jzsz.bean.User;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 用户详细信息 Handler
 * 
 *
 */
public class XmlUserDetailInfoHandler extends XmlYLResultHandler<User>  {

    private final String TAG_Info = "Info";
    private final String TAG_Photo = "Photo";
    private final String TAG_Username = "Username";
    private final String TAG_Gender = "Gender";
    private final String TAG_Nickname = "Nickname";
    private final String TAG_VolunteerStatus = "VolunteerStatus";
    private final String TAG_SubdistrictName = "SubdistrictName";
    private final String TAG_SubdistrictID = "SubdistrictID";
    private final String TAG_LoginSource = "LoginSource";
    private final String TAG_Address ="Address";
    private final String TAG_Phone = "Phone";
    private final String TAG_JF = "JF";
    
    private User user;
    /**
     * Holds the text since the most recent start tag. It appends because characters may be called
     * several times for one text node.
     */
    StringBuilder sb = new StringBuilder();
    
    public void characters(char[] ch, int start, int length) throws SAXException {
    	super.characters(ch, start, length);
    	sb.append(ch, start, length);
    };
    
    
    public void endDocument() throws SAXException {
    	super.endDocument();
    	result.setObject(user);
    }
    
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        String chars = sb.toString();
        // Every field tag must sit inside an Info element, because only the Info start tag creates
        // the User these setters write to.
        if (TAG_Photo.equals(localName)) {
        	user.setPhoto(chars);
        } else if (TAG_Username.equals(localName)) {
            user.setUsername(chars);
        } else if (TAG_Gender.equals(localName)) {
            user.setGender(chars);
        } else if (TAG_Nickname.equals(localName)) {
            user.setNickname(chars);
        } else if (TAG_VolunteerStatus.equals(localName)) {
        	// VolunteerStatus and JF are converted with Integer.valueOf on the untrimmed text, so
        	// it must be a bare integer such as "3". Empty text leaves the value unset. Anything
        	// else throws NumberFormatException and ends the parse.
        	if (StringKit.isNotEmpty(chars)) {
        		user.setVolunteerStatus(Integer.valueOf(chars));
			}
        } else if (TAG_SubdistrictName.equals(localName)) {
            user.setSubdistrictName(chars);
        } else if (TAG_SubdistrictID.equals(localName)) {
            user.setSubdistrictID(chars);
        } else if (TAG_LoginSource.equals(localName)) {
            user.setLoginSource(chars);
        } else if (TAG_Address.equals(localName)) {
            user.setAddress(chars);
        } else if (TAG_Phone.equals(localName)) {
            user.setPhone(chars);
        } else if (TAG_JF.equals(localName)) {
        	if (StringKit.isNotEmpty(chars)) {
			    user.setJf(Integer.valueOf(chars));
			}
        }
    }
    
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
    	super.startElement(uri, localName, qName, attributes);
    	sb.setLength(0);
    	
        if (TAG_Info.equals(localName)) {
            user = new User();
        }
    }

}
