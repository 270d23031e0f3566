// Plain stand-in for the Baidu map SDK, which can't be had here: the map's controller; there is no
// map to move.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

	MapController() {
	}

	public void setCenter(GeoPoint point) {
	}

	public void animateTo(GeoPoint point) {
	}

	public void setZoom(float zoom) {
	}
}
