package com.bririvio.chistesbuenoswallpapers;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: sets the screen's layout, records the screen and loads its ads.
 */
public abstract class AndromoActivity extends AppCompatActivity {

	/** Decides whether an interstitial is due for a screen at the given frequency. */
	public static class ActivityHelper {
		public boolean shouldShowInterstitial(Activity activity, String frequency) {
			return !"none".equals(frequency);
		}
	}

	protected abstract boolean hasAdBanner();

	public abstract String[] getActivityClassNames();

	protected abstract String getAnalyticsName();

	protected abstract String getTitleText();

	protected abstract boolean shouldShowInterstitial();

	protected abstract void setContentLayout();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout();
		AnalyticsTracker.trackEvent("Screen", getAnalyticsName(), getTitleText());
		if (hasAdBanner()) {
			loadAds();
		}
	}

	public void loadAds() {
	}

	protected void setTitleFromResource(int resId) {
		setTitle(resId);
	}
}
