/*
 * Stand-in for the interstitial ad: no ad network is reachable here, so it never loads and show()
 * runs its action at once.
 */
package com.bririvio.chistesbuenoswallpapers;

import android.app.Activity;

public class InterstitialHelper extends InterstitialHelperBase {
	@Override
	protected boolean isAvailable() {
		return false;
	}

	@Override
	protected boolean canShowFor(Activity activity) {
		return false;
	}

	@Override
	protected int getState() {
		return ShowState.IDLE;
	}

	@Override
	protected boolean isReady() {
		return false;
	}

	@Override
	protected boolean isLoaded() {
		return false;
	}

	@Override
	protected void load() {
	}
}
