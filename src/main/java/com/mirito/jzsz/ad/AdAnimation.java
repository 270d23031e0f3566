package com.mirito.jzsz.ad;

/**
 * How an ad view comes into sight once its ads are loaded.
 */
public enum AdAnimation {
	/** at once, with no animation */
	ANIMATION_NONE
}
