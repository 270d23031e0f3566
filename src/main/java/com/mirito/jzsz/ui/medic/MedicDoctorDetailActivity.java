/*
 * Shows one doctor's name, icon and description, all read from a serialized DoctorInfo in the
 * "EXTRA_DOCTOR_INFO" extra, which MedicDoctorInfoActivity supplies; nothing is fetched here.
 */
package com.mirito.jzsz.ui.medic;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnelio.framework.kit.StringKit;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.DoctorInfo;
import com.mirito.jzsz.ui.BackActivity;
import com.mirito.jzsz.utils.YLPrivateEncode;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MedicDoctorDetailActivity extends BackActivity {
	
	private ImageView mIvIcon;
	private TextView mTvDesc;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_detail_activity);
		
		mIvIcon = (ImageView) findViewById(R.id.doctor_icon);
		mTvDesc = (TextView) findViewById(R.id.doctor_desc);
		
		loadData();
	}
	
	private void loadData() {
		// If the extra is missing, nothing is filled in, so the screen keeps the layout's defaults
		// and its default title.
		DoctorInfo item = (DoctorInfo) getIntent().getSerializableExtra("EXTRA_DOCTOR_INFO");
		if (item != null) {
			setTitle(item.getUserName());
			String url = item.getUserIcon();
			// The icon address goes through YLPrivateEncode.encode before loading; when it is
			// empty, no load starts and the view keeps its layout image.
			if (StringKit.isNotEmpty(url)) {
				String enUrl = YLPrivateEncode.encode(url);
				ImageLoader.getInstance().displayImage(enUrl, mIvIcon);
			}
			mTvDesc.setText(item.getDescription());
		}
	}
	
}
