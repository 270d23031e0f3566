/*
 * Holds one advertisement read from JSON and works out the URL it should open. The formJson and
 * formJsonArray overloads that take strings parse them and pass the result to the overloads that
 * take org.json objects. Parse errors are printed rather than thrown. getOuterLink relies on the
 * ad_type predicates at the bottom: store and thread ads build their URL from linkId, and every
 * other type returns the stored outer_link value.
 */
package com.mirito.jzsz.bean;

import com.mirito.jzsz.data.ServiceCenter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ad implements Serializable {
    
    private int id;
    private String title;
    private String icon;
    private String ad_type;
    private String outerLink;
    private String innerLink;
    private String linkId;

    /**
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * @param id
     *            the id to set
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title
     *            the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return the icon
     */
    public String getIcon() {
        return icon;
    }

    /**
     * @param icon
     *            the icon to set
     */
    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * @return the ad_type
     */
    public String getAd_type() {
        return ad_type;
    }

    /**
     * @param ad_type
     *            the ad_type to set
     */
    public void setAd_type(String ad_type) {
        this.ad_type = ad_type;
    }

    /**
     * @return the outerLink
     */
    public String getOuterLink() {
        // The store check runs before the thread check. For example, ad_type "store" with linkId
        // "42" gives the productions URL ending in "/42", and any outerLink value is ignored. A
        // null ad_type fails both checks and falls through to the raw field.
        return isStoreLink() ? String.format(
                "http://app.example:8787/web_app/productions/%s", linkId)
                : isThreadLink() ? ServiceCenter.getNewsDetailUrl(linkId)
                        : outerLink;
    }

    /**
     * @param outerLink
     *            the outerLink to set
     */
    public void setOuterLink(String outerLink) {
        this.outerLink = outerLink;
    }

    /**
     * @return the innerLink
     */
    public String getInnerLink() {
        return innerLink;
    }

    /**
     * @param innerLink
     *            the innerLink to set
     */
    public void setInnerLink(String innerLink) {
        this.innerLink = innerLink;
    }

    /**
     * @return the linkId
     */
    public String getLinkId() {
        return linkId;
    }

    /**
     * @param linkId
     *            the linkId to set
     */
    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }

    public static Ad formJson(String json) {
        Ad result = null;
        try {
            JSONObject obj = new JSONObject(json);
            result = formJson(obj);
        } catch (JSONException e) {
            // Malformed JSON text leaves result null, so callers must handle a null Ad.
            e.printStackTrace();
        }
        return result;
    }

    public static Ad formJson(JSONObject obj) {
        Ad result = null;
        try {
            result = new Ad();
            // The opt* calls return 0 or an empty string for missing keys, so absent fields never
            // throw. Note that the JSON key names differ from the field names, for example
            // icon_pic_url fills icon.
            result.id = obj.optInt("id");
            result.title = obj.optString("title");
            result.icon = obj.optString("icon_pic_url");
            result.linkId = obj.optString("link_id");
            result.ad_type = obj.optString("ad_type");
            result.outerLink = obj.optString("outer_link");
            result.innerLink = obj.optString("inner_link");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static List<Ad> formJsonArray(String jsonArray) {
        List<Ad> result = null;
        try {
            JSONArray array = new JSONArray(jsonArray);
            // A null return means the text was not a JSON array.
            result = formJsonArray(array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static List<Ad> formJsonArray(JSONArray jsonArray) {
        List<Ad> result = null;

        if (jsonArray != null) {
            try {
                result = new ArrayList<Ad>();
                // If an element is not a JSON object, getJSONObject throws and the loop stops. The
                // list returned then holds only the ads read before that element.
                for (int i = 0; i < jsonArray.length(); i++) {
                    Ad item = Ad.formJson(jsonArray.getJSONObject(i));
                    if (item != null) {
                        result.add(item);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }
    
    public boolean isOutterLink() {
        // The value compared is the literal "outerLink", not the name of the outer_link JSON key.
        return "outerLink".equals(ad_type);
    }
    
    public boolean isStoreLink() {
        return "store".equals(ad_type);
    }
    
    public boolean isThreadLink() {
        return "thread".equals(ad_type);
    }
    
    public boolean isInnerLink() {
        // This is true for every other ad_type, including "store", "thread", and a null type.
        return !isOutterLink();
    }

}
