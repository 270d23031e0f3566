/*
 * Holds the logged-in user's YLResult<User>, shared through a lazily created singleton. The
 * constructor seeds the cache from an object file, and load() refreshes it from ServiceCenter
 * using the user id stored in preferences. saveUserInfo and clearUserInfo update both the cache
 * and that file, while the id itself is read and cleared through separate methods.
 */
package com.mirito.jzsz.dc;

import android.content.Context;

import com.ixnelio.framework.kit.FileKit;
import com.ixnelio.framework.kit.PreferenceKit;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.mirito.jzsz.MyApplication;
import com.mirito.jzsz.bean.User;
import com.mirito.jzsz.bean.YLResult;
import com.mirito.jzsz.data.ServiceCenter;

public class UserDataCenter extends BaseDataCenter<YLResult<User>> {

    private final String OBJ_FILE_NAME = "auth_user";

    private static UserDataCenter instance;

    public UserDataCenter() {
        if (data == null) {
            data = getUserInfo();
        }
    }

    public static UserDataCenter getInstance() {
        if(instance == null) {
            instance = new UserDataCenter();
        }

        return instance;
    }


    @Override
    protected YLResult<User> load(Context context) {
        try {
            String userId = getUserId(context);
            // An empty id or "0" skips the request; returning null leaves whatever the base class
            // has cached.
            if (StringKit.isNotEmpty(userId) && !userId.equals("0")) {
                return ServiceCenter.getUserDetailInfo(userId);
            }
        } catch (Exception e) {
            Logger.e("", "", e);
        }

        return null;
    }

    public YLResult<User> getUserInfo() {
        Object obj = FileKit.getObject(MyApplication.getInstance(), OBJ_FILE_NAME);
        return obj != null ? (YLResult<User>) obj : null;
    }

    public String getUserId(Context context) {
        return PreferenceKit.getString(context, "PREFERENCE_USER_ID", "");
    }

    /**
     * Any non-empty stored id counts as logged in, including "0", which load() treats as no user.
     */
    public boolean isUserLogin(Context context) {
        return StringKit.isNotEmpty(getUserId(context));
    }

    public void saveUserInfo(YLResult<User> userYLResult) {
        data = userYLResult;
        // userYLResult must not be null; the in-memory value is always replaced, but the file is
        // written only when the result carries a user object.
        if (userYLResult.getObject() != null) {
            FileKit.save(MyApplication.getInstance(), userYLResult, OBJ_FILE_NAME);
        }
    }

    public void clearUserInfo() {
        data = null;
        FileKit.remove(MyApplication.getInstance(), OBJ_FILE_NAME);
    }

    public void clearUserId(Context context) {
        PreferenceKit.putString(context, "PREFERENCE_USER_ID", "");
    }

}
