/*
 * Places a single popup view, labelled with the merchant title and an icon, onto a MapView at the
 * merchant's coordinates. The constructor stores its arguments, inflates the popup and calls init,
 * which attaches the view; remove detaches it again. Nothing is attached when any argument is null
 * or when the merchant lacks a latitude or longitude.
 */
package com.mirito.jzsz.ui.group;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.Merchant;

public class MerchantOverlay {

	private final String TAG = getClass().getSimpleName();
	private Context 	mContext;
	private MapView 	mMapView;
	private Merchant	mMerchant;
	private View        mPopView;
	
	public MerchantOverlay(Context context, MapView mapview, Merchant merchant) {
		// On any null argument, every field stays null and init never runs.
		if(context == null || mapview == null || merchant == null) return ;
		
		mContext = context; 
		mMapView = mapview;
		mMerchant = merchant;
		mPopView = View.inflate(mContext, R.layout.popup_merchant, null);
		init();
	}
	
	private void init() {
		if(mPopView != null) {
			// The view is removed before it is added, so running init again does not attach the
			// same popup twice.
			mMapView.removeView(mPopView);
		}
		if(mMerchant == null || mMerchant.getLat() == null || mMerchant.getLon() == null) {
			return ;
		}
		// Bottom and centre-horizontal gravity anchor the popup's bottom edge at params.point, so
		// it sits above the geographic position.
		MapView.LayoutParams params = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
		params.point = new GeoPoint(mMerchant.getLatE6(), mMerchant.getLonE6());
		
		TextView tv = (TextView) mPopView.findViewById(R.id.pop_tv);
		if(mMerchant != null && mMerchant.getTitle() != null) {
			String title = mMerchant.getTitle();
			tv.setText(title);
		}
		
		Drawable drawable = mContext.getResources().getDrawable(R.drawable.shq_shangjia_mapicon);
		if (drawable != null) {
			tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		}
	
		mMapView.addView(mPopView, params);
	}
	
	/**
	 * If the constructor returned early, mPopView is null and this does nothing.
	 */
	public void remove() {
		if(mPopView != null) {
			mMapView.removeView(mPopView);
		}
	}
}
