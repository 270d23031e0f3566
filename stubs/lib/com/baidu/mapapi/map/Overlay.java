// Plain stand-in for the Baidu map SDK, which can't be had here: something a MapView would draw over
// the map.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
