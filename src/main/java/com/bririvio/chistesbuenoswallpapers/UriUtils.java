package com.bririvio.chistesbuenoswallpapers;

import android.net.Uri;

public class UriUtils {
	public static boolean isInternalUri(Uri uri) {
		return "andromo".equals(uri.getScheme());
	}

	public static boolean isHttpUri(Uri uri) {
		return "http".equals(uri.getScheme()) || "https".equals(uri.getScheme());
	}

	/** A tel: Uri of the link's number. */
	public static Uri getPhoneNumber(Uri uri) {
		return Uri.fromParts("tel", uri.getSchemeSpecificPart(), null);
	}

	/** The link as a person reads it, decoded. */
	public static String getDisplayName(Uri uri) {
		return Uri.decode(uri.toString());
	}

	public static String formatArg(String arg) {
		return arg == null ? "" : arg;
	}
}
