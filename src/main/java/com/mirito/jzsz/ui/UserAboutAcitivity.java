/*
 * Shows the about screen with four text views that all share one click listener. setListener must
 * run after initView because it uses the fields that initView fills from the layout.
 */
package com.mirito.jzsz.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mirito.jzsz.R;

/**
 * 关于页面
 * 
 */
public class UserAboutAcitivity extends BackActivity {

    /**
     * Fixed string tag, unlike the other screens, which derive theirs from getClass().
     */
    public final static String TAG = "UserAboutAcitivity";

    private TextView tvAbout;
    private TextView tvWelcome;
    private TextView tvVersion;
    private TextView tvComment;

    /**
     * Handles three view ids, and every branch starts a new UserAboutAcitivity and finishes the
     * current one; a click on a view with any other id does nothing.
     */
    View.OnClickListener myClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {

            case R.id.user_center_setting: {
                Intent intent = new Intent(UserAboutAcitivity.this, UserAboutAcitivity.class);
                startActivity(intent);
                finish();
                break;

            }
            case R.id.user_center_about: {
                Intent intent = new Intent(UserAboutAcitivity.this, UserAboutAcitivity.class);
                startActivity(intent);
                finish();
                break;
            }

            case R.id.user_exit_btn: {
                Intent intent = new Intent(UserAboutAcitivity.this, UserAboutAcitivity.class);
                startActivity(intent);
                finish();
                break;
            }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, since findViewById searches it.
        setContentView(R.layout.about_activity);

        setTitle(R.string.about_title);

        initView();
        setListener();
    }

    /**
     * 初始化各个控件
     */
    private void initView() {

        tvAbout = (TextView) findViewById(R.id.about_jzsz);
        tvWelcome = (TextView) findViewById(R.id.about_welcome);
        tvVersion = (TextView) findViewById(R.id.about_version);
        tvComment = (TextView) findViewById(R.id.about_software_comment);

    }

    /**
     * 设置listener
     */
    public void setListener() {
        
        tvAbout.setOnClickListener(myClickListener);
        tvWelcome.setOnClickListener(myClickListener);
        tvVersion.setOnClickListener(myClickListener);
        tvComment.setOnClickListener(myClickListener);
    }

}
