package com.mirito.jzsz.ui;

import android.content.Intent;

/**
 * The callback listener from child Activity to Parent Activity
 */
public interface OnChildCallbackListener {

    public void onMenuButtonClick();

    public void back();

    public void onRequestLogin();

    public void switchTo(String tag, Intent intent);

}
