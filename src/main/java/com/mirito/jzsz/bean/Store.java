/*
 * Builds store records (image, name, phone, address and two coordinate strings) from JSON. The
 * string overload parses the text and hands the array to the array overload, which calls formJson
 * on each element in order. formJson reads every field with optString, so a missing key gives an
 * empty string rather than an error.
 */
package com.mirito.jzsz.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Store {
    private String image;
    private String name;
    private String tel;
    private String address;
    private String lantitude;
    private String longtitude;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLantitude() {
        return lantitude;
    }

    public String getLongtitude() {
        return longtitude;
    }

    public void setLantitude(String lantitude) {
        this.lantitude = lantitude;
    }

    public void setLongtitude(String longtitude) {
        this.longtitude = longtitude;
    }

    /**
     * Returns null, not an empty list, when the text is not a JSON array, so callers must check
     * for null.
     */
    public static List<Store> formJsonArray(String in) {
        JSONArray array;
        try {
            array = new JSONArray(in);
            return formJsonArray(array);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static List<Store> formJsonArray(JSONArray array) {
        if (array == null) {
            return null;
        }
        JSONObject obj;
        List<Store> li = null;
        Store item;
        try {
            li = new ArrayList<Store>();
            // getJSONObject throws when an element is not an object, so [{"name":"A"}, 5] ends the
            // loop with a one-store list.
            for (int i = 0; i < array.length(); i++) {

                obj = array.getJSONObject(i);

                item = formJson(obj);
                if (item != null) {
                    li.add(item);
                }
            }
            return li;
        } catch (JSONException e) {
            e.printStackTrace();
            // keep the stores parsed before the error
            return li;
        }
    }

    public static Store formJson(JSONObject obj) {
        // s stays null only if the constructor fails; an object with none of the keys still yields
        // a store with every field empty.
        Store s = null;
        try {
            s = new Store();
            s.name = obj.optString("name");
            s.image = obj.optString("image");
            s.tel = obj.optString("tel");
            s.address = obj.optString("address");
            s.lantitude = obj.optString("lantitude");
            s.longtitude = obj.optString("longtitude");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }
}
