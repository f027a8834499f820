/*
 * Stand-in for the analytics service: none is reachable here, so each event is written to the log.
 */
package com.bririvio.chistesbuenoswallpapers;

import android.util.Log;

public class AnalyticsTracker {
	public static void trackEvent(String category, String action, String label) {
		Log.i("AnalyticsTracker", category + " / " + action + " / " + label);
	}
}
