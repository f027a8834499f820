/*
 * Both overloads hand back the given Uri unchanged; the flags take no part.
 */
package com.bririvio.chistesbuenoswallpapers;

import android.net.Uri;

public class IntentBuilder {
	public static Uri build(Uri uri) {
		return uri;
	}

	public static Uri build(Uri uri, int flags) {
		return uri;
	}
}
