// Plain stand-in for the Baidu location SDK, which can't be had here: receives the positions that
// a LocationClient reports.
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}
