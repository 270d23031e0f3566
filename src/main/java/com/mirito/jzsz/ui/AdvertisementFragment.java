/*
 * Shows one advertisement image in a fragment and routes taps on it. The Ad travels as a
 * Serializable in the fragment arguments; newInstance sets it and onCreate reads it back, so a
 * fragment the system recreates gets the same ad. A tap opens either a web browser on the ad's
 * outer link or the article page for its linked thread.
 */
package com.mirito.jzsz.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.Ad;
import com.mirito.jzsz.bean.Info;
import com.mirito.jzsz.data.ServiceCenter;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AdvertisementFragment extends Fragment {
	public static final String EXTRA_AD = "EXTRA_AD";
	
	Ad currentAd;
	
	public static AdvertisementFragment newInstance(Ad item){
		AdvertisementFragment fragment = new AdvertisementFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(EXTRA_AD, item);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments is null when the fragment was not built with newInstance, so callers must
		// use that factory.
		if(getArguments().containsKey(EXTRA_AD)){
			currentAd = (Ad) getArguments().getSerializable(EXTRA_AD);
		}
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.home_ad_item, null);
		ImageView imageView = (ImageView) root.findViewById(R.id.ad_image);
		if(currentAd!=null){
			String imageUrl = currentAd.getIcon();
			if(!TextUtils.isEmpty(imageUrl)){
				ImageLoader.getInstance().displayImage(imageUrl,imageView);
			}
			// Without an ad there is no image and no click listener; an ad with an empty icon URL
			// still gets a listener. Taps on ads that are neither outer, store nor thread links
			// are ignored.
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(currentAd==null){
						return;
					}
					if(currentAd.isOutterLink() || currentAd.isStoreLink()){
			  			WebBrowserActivity.show(getActivity(), currentAd.getOuterLink());
			  		}  else if(currentAd.isThreadLink()){    //文章链接
			  			Intent intent = new Intent(getActivity(), BodyActivityRe.class);
			  			intent.putExtra("EXTRA_REPLY_TYPE", "ss_app_reply_main_page");
			    		intent.putExtra("EXTRA_WEBVIEW_URL", ServiceCenter.getNewsDetailUrl(currentAd.getLinkId()));
			    		Info info = new Info();
			    		info.setThreadId(currentAd.getLinkId());
			    		intent.putExtra("EXTRA_INFO", info);
			    		startActivity(intent);
			  		}
				}
			});
		}
		return root;
	}
}
