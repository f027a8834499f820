/*
 * Stand-in for the ad network's settings: only the banner placement that the screens name.
 */
package com.bririvio.chistesbuenoswallpapers;

public class AdConfig {
	public enum AdPlacement {
		BANNER
	}
}
