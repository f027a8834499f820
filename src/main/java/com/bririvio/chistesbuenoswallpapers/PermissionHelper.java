package com.bririvio.chistesbuenoswallpapers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

/** Opens internal and external links, and knows which store this build is for. */
public class PermissionHelper {
	public static final int GOOGLE_PLAY = 0;
	public static final int AMAZON = 1;
	public static final int FALLBACK_STORE = 2;

	/** The store this build is for. */
	static int store = GOOGLE_PLAY;

	/** The platform has no WallpaperManager below API 5. */
	public static boolean isWallpaperDisabled() {
		return Build.VERSION.SDK_INT < 5;
	}

	/**
	 * Opens an internal link, andromo://ClassName[/page.html], with the screen of that name among
	 * the app's screen classes: an Activity is started with the page as its navigation page, any
	 * other class has its runIntent(Context) called. False when nothing matches or opens.
	 */
	public static boolean tryOpenUri(AndromoActivity activity, Uri uri) {
		for (String className : activity.getActivityClassNames()) {
			if (!className.substring(className.lastIndexOf('.') + 1).equals(uri.getHost())) {
				continue;
			}
			try {
				Class<?> screen = Class.forName(className);
				if (Activity.class.isAssignableFrom(screen)) {
					Intent intent = new Intent(activity, screen);
					String page = uri.getPath();
					if (page != null && page.length() > 0) {
						intent.putExtra("com.bririvio.chistesbuenoswallpapers.NAVIGATION_PAGE", page);
					}
					ActivityLauncher.launch(activity, intent);
				} else {
					screen.getMethod("runIntent", Context.class).invoke(screen.newInstance(), activity);
				}
				return true;
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

	public static void openInBrowser(Context context, String url) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/** The intent for an sms: or smsto: link. */
	public static Intent createIntent(Uri uri, String scheme) {
		return new Intent("smsto".equals(scheme) ? Intent.ACTION_SENDTO : Intent.ACTION_VIEW, uri);
	}

	/** Opens the app link, or the web link when no app takes the app link. */
	public static void openLink(Context context, String appLink, String webLink) {
		try {
			openInBrowser(context, appLink);
		} catch (ActivityNotFoundException e) {
			openInBrowser(context, webLink);
		}
	}

	public static boolean isAmazon() {
		return store == AMAZON;
	}

	public static boolean isFallbackStore() {
		return store == FALLBACK_STORE;
	}

	/** The Amazon app id of a "details?id=P" sublink, "android?p=P"; "" for any other sublink. */
	public static String getAmazonAppId(String sublink) {
		if (sublink.startsWith("details?id=")) {
			return "android?p=" + sublink.substring("details?id=".length());
		}
		return "";
	}

	/** The store link of the sublink when an installed store app takes it, else null. */
	public static String resolveStoreLink(Context context, String sublink) {
		String link = "market://" + sublink;
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		return context.getPackageManager().resolveActivity(intent, 0) != null ? link : null;
	}
}
