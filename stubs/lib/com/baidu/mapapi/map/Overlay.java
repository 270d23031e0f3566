// Plain stand-in for the Baidu map SDK, which can't be had here: something a MapView draws over
// the map.
package com.baidu.mapapi.map;

import android.graphics.Canvas;

public abstract class Overlay {

	void draw(Canvas canvas, MapView mapView) {
	}
}
