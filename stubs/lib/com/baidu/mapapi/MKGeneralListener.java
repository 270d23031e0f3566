// Plain stand-in for the Baidu map SDK, which can't be had here: the listener type that
// BMapManager.init takes (nothing calls it).
package com.baidu.mapapi;

public interface MKGeneralListener {
}
