package com.bririvio.chistesbuenoswallpapers;

import android.content.Intent;

public class ActivityLauncher {
	static InterstitialHelperBase interstitial = new InterstitialHelper();

	/** Starts the intent, behind the interstitial when the screen wants one. */
	public static void launch(final AndromoActivity activity, final Intent intent) {
		if (activity.shouldShowInterstitial()) {
			interstitial.show(new Runnable() {
				@Override
				public void run() {
					activity.startActivity(intent);
				}
			});
		} else {
			activity.startActivity(intent);
		}
	}
}
