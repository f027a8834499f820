/*
 * Stand-in for the ad banner: no ad network is reachable here, so the ad layout stays empty and
 * hidden, as it does when a network fills no ad.
 */
package com.bririvio.chistesbuenoswallpapers;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public class AdBanner {
	public static void show(Activity activity, LinearLayout adLayout, AdConfig.AdPlacement placement) {
		if (adLayout != null) {
			adLayout.removeAllViews();
			adLayout.setVisibility(View.GONE);
		}
	}

	/** Asks the network for a new ad; with no network there is none to ask. */
	public static void reload() {
	}
}
