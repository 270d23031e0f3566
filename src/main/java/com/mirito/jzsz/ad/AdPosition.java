package com.mirito.jzsz.ad;

/**
 * Where on a page an ad is shown; an ad list's DisplayType names it too.
 */
public enum AdPosition {
	/** the whole screen, as the launcher shows it */
	HOME
}
