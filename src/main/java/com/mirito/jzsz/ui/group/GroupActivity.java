/*
 * Shows the group home screen, whose three image buttons each open another screen. The interest
 * and merchants buttons open directly. The egg button needs a logged-in user, and sends one
 * without a phone number to phone binding first. The egg banner is sized to the full screen width
 * at a 750 by 360 ratio.
 */
package com.mirito.jzsz.ui.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.ixnelio.framework.kit.StringKit;
import com.mirito.jzsz.MyApplication;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.User;
import com.mirito.jzsz.dc.UserDataCenter;
import com.mirito.jzsz.ui.BackActivity;
import com.mirito.jzsz.ui.UserLoginActivity;
import com.mirito.jzsz.ui.user.UpdateOrBindingPhoneActivity;

/**
 * 交流圈 首页
 * 
 */
public class GroupActivity extends BackActivity {

    private final String TAG = this.getClass().getSimpleName();

    private ImageButton mIbInterest;
    private ImageButton mIbAffordable;
    private ImageButton mIbThrowEggs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_activity);
        // Only the presence of the extra matters; its value is ignored.
        if (getIntent().hasExtra("EXTRA_IS_FROM_MAIN")) {
            mBtnBack.setVisibility(View.INVISIBLE);
        }
        setTitle(R.string.title_group);

        initView();
    }

    private void initView() {
        mIbInterest = (ImageButton) findViewById(R.id.btn_interest_group);
        mIbAffordable = (ImageButton) findViewById(R.id.btn_affordable_group);
        mIbThrowEggs = (ImageButton) findViewById(R.id.btn_throw_eggs);
        ViewGroup.LayoutParams para = mIbThrowEggs.getLayoutParams();
        para.width = MyApplication.getDisplayMetrics().widthPixels;
        // Height keeps a 750:360 ratio; a width of 1080 pixels gives 1080 * 360 / 750 = 518 after
        // integer division.
        para.height = para.width * 360 / 750;
        mIbThrowEggs.setLayoutParams(para);
        mIbInterest.setOnClickListener(onClickListener);
        mIbAffordable.setOnClickListener(onClickListener);
        mIbThrowEggs.setOnClickListener(onClickListener);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = null;
            switch (v.getId()) {
                case R.id.btn_interest_group:
                    intent = new Intent(GroupActivity.this, InterestGroupActivity.class);
                    break;
                case R.id.btn_affordable_group:
                    intent = new Intent(GroupActivity.this, MerchantsActivity.class);
                    break;
                case R.id.btn_throw_eggs:
                    // Three outcomes: not logged in opens login, logged in with an empty phone
                    // opens phone binding, and otherwise opens BreakEggActivity.
                    if (UserDataCenter.getInstance().isUserLogin(GroupActivity.this)) {
                        User user = UserDataCenter.getInstance().getUserInfo().getObject();
                        String phone = user.getPhone();
                        if (StringKit.isEmpty(phone)) {// 去设置手机号码
                            intent = new Intent(GroupActivity.this, UpdateOrBindingPhoneActivity.class);
                        } else {
                            intent = new Intent(GroupActivity.this, BreakEggActivity.class);
                        }
                    } else {
                        intent = new Intent(GroupActivity.this, UserLoginActivity.class);
                    }
                    break;
            }
            // Intent stays null for any view id not handled in the switch, so nothing starts.
            if (intent != null) {
                startActivity(intent);
            }
        }
    };

}
