// Plain stand-in for the Baidu location SDK, which can't be had here: the options of a
// LocationClient, kept but not needed by the stand-in.
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	private LocationMode mMode = LocationMode.Hight_Accuracy;
	private String mCoorType = "gcj02";
	private int mScanSpan;
	private boolean mNeedAddress;
	private boolean mNeedDeviceDirect;

	public void setLocationMode(LocationMode mode) {
		mMode = mode;
	}

	public void setCoorType(String coorType) {
		mCoorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean needAddress) {
		mNeedAddress = needAddress;
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
		mNeedDeviceDirect = needDeviceDirect;
	}
}
