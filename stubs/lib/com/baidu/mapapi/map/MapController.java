// Plain stand-in for the Baidu map SDK, which can't be had here: keeps the map's centre and zoom
// level (3 to 19) and lays the MapView out again when they change; there is no animation.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

	private final MapView mMapView;
	private GeoPoint mCenter = new GeoPoint(0, 0);
	private float mZoom = 12;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mCenter = point;
		mMapView.refresh();
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	public void setZoom(float zoom) {
		mZoom = Math.max(3, Math.min(zoom, 19));
		mMapView.refresh();
	}

	GeoPoint getCenter() {
		return mCenter;
	}

	float getZoom() {
		return mZoom;
	}
}
