/*
 * Profile screen for a post's author. It reads the Info passed under "user_info" and shows its
 * photo, username and district. When the extra is missing, the views keep whatever the layout
 * gives them.
 */
package com.mirito.jzsz.ui.community;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnelio.framework.kit.StringKit;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.Info;
import com.mirito.jzsz.ui.BackActivity;
import com.mirito.jzsz.utils.YLPrivateEncode;
import com.nostra13.universalimageloader.core.ImageLoader;

public class UserActivity extends BackActivity {
    
    private Info mInfo;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // getData must run first, because initView fills the views only when mInfo is already set.
        getData();
        initView();
    }
    
    private void getData()
    {
        Intent intent = getIntent();
        if (intent.hasExtra("user_info"))
        {
            mInfo = (Info) intent.getSerializableExtra("user_info");
        }
    }
    
    private void initView()
    {
        setContentView(R.layout.activity_user_info);
        setTitle(R.string.user_info);
        
        ImageView ivHead = (ImageView) findViewById(R.id.user_info_iv_head);
        TextView tvNickName = (TextView) findViewById(R.id.user_info_tv_nickname);
        TextView tvStreet = (TextView) findViewById(R.id.user_info_tv_street);
        
        if (mInfo != null) 
        {
            // With no photo the avatar keeps its layout default; otherwise the path goes through
            // YLPrivateEncode before loading, as in the list rows.
            if (StringKit.isNotEmpty(mInfo.getUserPhoto())) 
            {
                String uri = YLPrivateEncode.encode(mInfo.getUserPhoto());
                ImageLoader.getInstance().displayImage(uri, ivHead);
            }
            tvNickName.setText(mInfo.getUsername());
            tvStreet.setText(mInfo.getDistrict());
        }
    }
}
