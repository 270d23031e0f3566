package com.mirito.jzsz.ad;

import java.io.Serializable;
import java.util.List;

/**
 * The ads of one ad position, with how they change (RefreshType "Fade" or "Push", every
 * RefreshInterval seconds) and the kind of view they are meant for (DisplayType).
 */
public class AdInfo implements Serializable {

	private static final long serialVersionUID = -8060224563925342611L;

	private String refreshInterval;
	private String refreshType;
	private String displayInterval;
	private String displayType;
	private List<Advertisement> adList;

	public String getRefreshInterval() {
		return refreshInterval;
	}

	public void setRefreshInterval(String refreshInterval) {
		this.refreshInterval = refreshInterval;
	}

	public String getRefreshType() {
		return refreshType;
	}

	public void setRefreshType(String refreshType) {
		this.refreshType = refreshType;
	}

	public void setDisplayInterval(String displayInterval) {
		this.displayInterval = displayInterval;
	}

	public String getDisplayType() {
		return displayType;
	}

	public void setDisplayType(String displayType) {
		this.displayType = displayType;
	}

	public List<Advertisement> getAdList() {
		return adList;
	}

	public void setAdList(List<Advertisement> adList) {
		this.adList = adList;
	}
}
