// Plain stand-in for the Baidu map SDK, which can't be had here: marks the user's position on the
// map with a blue dot. There is no compass.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MyLocationOverlay extends Overlay {

	private final MapView mMapView;
	private LocationData mData;

	public MyLocationOverlay(MapView mapView) {
		mMapView = mapView;
	}

	public void setData(LocationData data) {
		mData = data;
		mMapView.invalidate();
	}

	public boolean enableCompass() {
		return false;
	}

	public boolean disableCompass() {
		return false;
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		if (mData == null) {
			return;
		}
		float[] xy = mapView.toPixels(new GeoPoint((int) (mData.latitude * 1e6), (int) (mData.longitude * 1e6)));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLUE);
		canvas.drawCircle(xy[0], xy[1], 8 * mapView.getResources().getDisplayMetrics().density, paint);
	}
}
