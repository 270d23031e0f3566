/*
 * Shows one merchant on a Baidu map and tracks the device's own position on the same map. onCreate
 * creates and initialises the map manager before inflating the layout. It then runs initViews,
 * which reads the merchant from the intent, and initMap, which sets up the controller, the
 * position overlay and a location client with the listener registered on it. onResume and onPause
 * start and stop the manager, compass, map view and location client as a pair, and onDestroy
 * unregisters the listener before tearing the map down. On every fix the listener writes the
 * shared locData, and on the first fix it also pins the merchant and animates the map to it.
 */
package com.mirito.jzsz.ui.group;

import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.ixnelio.framework.log.Logger;
import com.mirito.jzsz.MyApplication;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.Merchant;
import com.mirito.jzsz.ui.BackActivity;

public class MerchantMapInfoActivity extends BackActivity {

	public final String TAG = getClass().getSimpleName(); 
	private BMapManager 		mBMapMan;
	private MapView 			mMapView = null; 
	private MapController 		mMapController = null; 
	public LocationClient 		mLocationClient = null;
	private MyLocationOverlay 	mMyLocation = null;
	private MerchantOverlay 	mMerchantOverlay;
	private Merchant 			mMerchant = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The manager is created and initialised before setContentView, so the MapView in the
		// layout is inflated after the map library has been set up.
		mBMapMan = new BMapManager(getApplication());
		mBMapMan.init(null);
		
		setContentView(R.layout.merchant_map_info_activity);
		initViews();
		initMap();
	}
	
	@Override 
	protected void onResume() { 
		// This relies on initMap having created mMyLocation and mLocationClient during onCreate.
		super.onResume(); 
		mBMapMan.start();
		mMyLocation.enableCompass();
		mMapView.onResume(); 
		// The overlay is added only when it is absent, so repeated resumes do not stack duplicate
		// position overlays.
		if (!mMapView.getOverlays().contains(this.mMyLocation)) { 
			mMapView.getOverlays().add(mMyLocation); 
		}
		mLocationClient.start();
	} 
	
	@Override 
	protected void onPause() { 
		super.onPause();
		mBMapMan.stop();
		mMyLocation.disableCompass();
		mMapView.onPause(); 	
		mLocationClient.stop();
	}
	
	@Override
	protected void onDestroy() {
		// The listener is unregistered first, so later fixes are no longer delivered to code that
		// refreshes a map view being destroyed.
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(mBDLocationListener);
		}
		if (mMapView != null) {
			mMapView.destroy();
		}
		if (mBMapMan != null) {
			mBMapMan.destroy();
			mBMapMan = null;
		}
		super.onDestroy();
	}
	
	
	private void initViews() {
		mMapView = (MapView) findViewById(R.id.merchant_info_mapview);
		// The merchant arrives as a serializable extra. When it is missing, the title stays
		// unchanged and no merchant pin is added later.
		mMerchant = (Merchant) getIntent().getSerializableExtra("EXTRA_MERCHANT_ITEM");
		if (mMerchant != null) {
			setTitle(mMerchant.getTitle());
		}
	}
	
	/**
	 * This is the shared position object: initMap seeds it from the cached application location,
	 * and the listener overwrites it on every fix.
	 */
	LocationData locData ;
	private void initMap() {
		if (mMapView != null && mBMapMan != null) {
			mMapController = mMapView.getController(); 
			// The initial centre is given in microdegrees (E6) with zoom 13, and it is used until
			// the first fix moves the map.
			GeoPoint gp = new GeoPoint(31303600, 120588000);
			mMapController.setCenter(gp);
			mMapController.setZoom(13);
			
			mLocationClient = new LocationClient( getApplicationContext());
			locData = new LocationData();
			GeoPoint mGp = MyApplication.getMyLocation();
			if (mGp != null) {
				// The cached location is stored in E6 integers and converted to degrees here; for
				// example, 31500000 / 1e6 gives 31.5.
				locData.latitude = mGp.getLatitudeE6() / 1e6;
				locData.longitude = mGp.getLongitudeE6() / 1e6;
			}
			
			mLocationClient.registerLocationListener(mBDLocationListener);
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			option.setCoorType("bd09ll");
			// A fix is requested every 5000 ms, with the address and device direction included in
			// each result.
			option.setScanSpan(5000);
			option.setIsNeedAddress(true);
			option.setNeedDeviceDirect(true);
			mLocationClient.setLocOption(option);
			
			mMyLocation = new MyLocationOverlay(mMapView);
			mMyLocation.setData(locData);
			mMapView.getOverlays().add(mMyLocation);
			mMapView.refresh();
		}
	}
	
	/**
	 * The flag makes the merchant pin and zoom-to-merchant happen once per activity instance
	 * rather than on every five-second update.
	 */
	boolean isFirst = true;
	BDLocationListener mBDLocationListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			Logger.d(TAG, "----------------onLocationChanged---------------------");
			if (location != null) {
				locData.latitude = location.getLatitude();
				locData.longitude = location.getLongitude();
				mMyLocation.setData(locData);
				mMapView.refresh();
				// Degrees are converted back to E6 integers for the application cache; for
				// example, 31.5 becomes 31500000, and the int cast truncates any remaining
				// fraction.
				GeoPoint gp = new GeoPoint((int)(location.getLatitude() * 1E6), (int)(location.getLongitude() * 1E6));
				MyApplication.setMyLocation(gp);
				
				// On the first fix, show the merchant and move the map to it
				if (isFirst) {
					// The flag is cleared before the coordinate check, so the check is not
					// repeated on later fixes.
					isFirst = false;
					if (mMerchant != null && mMerchant.getLat() != null && mMerchant.getLon() != null) {
						mMerchantOverlay = new MerchantOverlay(MerchantMapInfoActivity.this, mMapView, mMerchant);
						GeoPoint merchantGp = new GeoPoint(mMerchant.getLatE6(), mMerchant.getLonE6());
						mMapController.setZoom(15);
						mMapController.animateTo(merchantGp);
					}
				}
			}
		}
		@Override
		public void onReceivePoi(BDLocation arg0) {
		}
	};
}
