// Plain stand-in for the Baidu map SDK, which can't be had here: a position in degrees for
// MyLocationOverlay.
package com.baidu.mapapi.map;

public class LocationData {

	public double latitude;
	public double longitude;
}
