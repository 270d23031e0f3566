// Plain stand-in for the Baidu map SDK, which can't be had here: the mark of the user's position,
// which is not drawn. There is no compass.
package com.baidu.mapapi.map;

public class MyLocationOverlay extends Overlay {

	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
	}

	public boolean enableCompass() {
		return false;
	}

	public boolean disableCompass() {
		return false;
	}
}
