/*
 * Hosts the app's five bottom tabs by embedding each tab's activity in a FrameLayout through the
 * local activity manager. A tab click picks an activity class and checks login where needed. It
 * then swaps the container's view for that activity's window and marks the tab as current.
 * onActivityResult completes the community tab flow after a subdistrict is chosen. The selected
 * tab is disabled and the previous one re-enabled; tab 1 is shown on creation, and Back asks
 * before exiting the process.
 */
package com.mirito.jzsz.ui;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.User;
import com.mirito.jzsz.bean.YLResult;
import com.mirito.jzsz.dc.UserDataCenter;
import com.mirito.jzsz.ui.community.CommunityHomeActivity;
import com.mirito.jzsz.ui.group.GroupActivity;
import com.mirito.jzsz.ui.home.HomeInSuzhouActivity;
import com.mirito.jzsz.ui.user.ChooseSubdistrictActivity;
import com.mirito.jzsz.ui.user.UserCenterAcitivity;

public class MainActivityGroup extends ActivityGroup {

    /**
     * Request code that links the subdistrict chooser started from tab 2 back to onActivityResult.
     */
    private final int REQUEST_CODE_COMMUNITY_HOME = 209;

    FrameLayout mViewContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_group);

        initView();
        setDefaultTab();
    }

    private void initView() {
        mViewContainer = (FrameLayout) findViewById(R.id.main_view_container);
    }

    public void tabClick(View tab) {
        final int id = tab.getId();
        Class<? extends Activity> cls = null;
        switch (id) {
        case R.id.main_tab_1:

            cls = MainActivityRe2.class;
            break;
        case R.id.main_tab_2:

            // Tab 2 opens the community home only for a logged-in user whose subdistrict ID is not
            // "0". With "0", the chooser is opened for a result and the method returns before any
            // tab is marked.
            if (checkLogin()) {

                YLResult<User> result = UserDataCenter.getInstance().getUserInfo();
                if (result != null && result.isRequestSuccess()) {

                    User user = result.getObject();
                    // 已设置街道的用户
                    if (!user.getSubdistrictID().equals("0"))
                        cls = CommunityHomeActivity.class;
                    // 未设置街道的用户需先选择街道
                    else {
                        Intent intent = new Intent(this, ChooseSubdistrictActivity.class);
                        intent.putExtra("EXTRA_IS_FROM_MAIN", true);
                        startActivityForResult(intent, REQUEST_CODE_COMMUNITY_HOME);
                        return;
                    }
                }
            }
            break;
        case R.id.main_tab_3:
            cls = HomeInSuzhouActivity.class;
            break;
        case R.id.main_tab_4:
            cls = GroupActivity.class;
            break;
        case R.id.main_tab_5:
            if (checkLogin()) {
                cls = UserCenterAcitivity.class;
            }
            break;
        }

        // cls stays null when login is missing or the user info request did not succeed, leaving
        // the current tab and view unchanged.
        if (cls != null) {
            switchActivity(cls);
            setCurrentButton(tab);
        }
    }

    /**
     * Opens the login screen as a side effect when no user is logged in, so callers simply skip
     * switching when this returns false.
     */
    private boolean checkLogin() {
        if (!UserDataCenter.getInstance().isUserLogin(this)) {
            Intent intent = new Intent(this, UserLoginActivity.class);
            startActivity(intent);
            return false;
        }
        else {
            return true;
        }
    }

    private void switchActivity(Class<? extends Activity> cls) {
        switchActivity(new Intent(MainActivityGroup.this, cls));
    }

    private void switchActivity(Intent intent) {

        if (intent != null) {
            // Only one embedded activity's view is shown at a time, so the old window is removed
            // before the new decor view is added.
            mViewContainer.removeAllViews();

            intent.putExtra("EXTRA_IS_FROM_MAIN", true);
            // The target class name is the key under which the local activity manager starts the
            // embedded activity.
            Window w = getLocalActivityManager().startActivity(intent.getComponent().getClassName(), intent);
            View wd = w.getDecorView();
            mViewContainer.addView(wd);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
        case REQUEST_CODE_COMMUNITY_HOME:
            switchActivity(new Intent(MainActivityGroup.this, CommunityHomeActivity.class));
            setCurrentButton(findViewById(R.id.main_tab_2));
            break;
        }
    }

    View currentButton;

    private void setCurrentButton(View v) {
        // Clicking the already selected tab keeps it disabled, while switching from tab 1 to tab 3
        // re-enables tab 1 and disables tab 3.
        if (currentButton != null && currentButton.getId() != v.getId()) {
            currentButton.setEnabled(true);
        }
        v.setEnabled(false);
        currentButton = v;
    }

    public void setDefaultTab() {
        tabClick(findViewById(R.id.main_tab_1));
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-up of Back is consumed to show the exit dialog; every other key event goes
        // to the default handling.
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

            new AlertDialog.Builder(this)
                           .setTitle("提示")
                           .setMessage("是否确定退出?")
                           .setPositiveButton("退出", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    System.exit(0);
                }
            })
                           .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            })
                           .show();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
