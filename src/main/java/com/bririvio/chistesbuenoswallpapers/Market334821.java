/*
 * Opens a store page named by a sublink string resource, choosing one of three link styles from
 * PermissionHelper's store checks and tracking an analytics event after each link it opens. The
 * first branch needs an app id taken from the sublink and shows a toast if there is none; the
 * second skips silently when the resolved link is null or empty.
 */
package com.bririvio.chistesbuenoswallpapers;

import android.content.Context;
import android.widget.Toast;

public class Market334821 {
	public void runIntent(Context context) {
		String sublink = context.getApplicationContext().getResources().getString(R.string.Market334821_sublink);
		if (PermissionHelper.isAmazon()) {
			String appId = PermissionHelper.getAmazonAppId(sublink);
			if (appId.length() > 0) {
				String appLink = "amzn://apps/" + appId;
				String webLink = "http://www.amazon.com/gp/mas/dl/" + appId;
				PermissionHelper.openLink(context, appLink, webLink);
				// track the sub link
				AnalyticsTracker.trackEvent("Market", appLink, null);
			} else {
				// failed to find the app, display an error
				Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
			}
		} else if (PermissionHelper.isFallbackStore()) {
			String link = PermissionHelper.resolveStoreLink(context, sublink);
			if (link != null && !link.equals("")) {
				PermissionHelper.openLink(context, link, link);
				// track the sub link
				AnalyticsTracker.trackEvent("Market", link, null);
			}
		} else {
			String storeSchemeLink = "market://" + sublink;
			String storeWebLink;
			// Picks the store web path from the sublink prefix: "details?" and "developer?" use
			// the apps path over http, "dev?" uses it over https, and anything else goes under the
			// store root.
			if (sublink.startsWith("details?") || sublink.startsWith("developer?")) {
				storeWebLink = "http://play.google.com/store/apps/" + sublink;
			} else if (sublink.startsWith("dev?")) {
				storeWebLink = "https://play.google.com/store/apps/" + sublink;
			} else {
				storeWebLink = "http://play.google.com/store/" + sublink;
			}
			
			PermissionHelper.openLink(context, storeSchemeLink, storeWebLink);
			// track the sub link
			AnalyticsTracker.trackEvent("Market", storeSchemeLink, null);
		}
	}
}
