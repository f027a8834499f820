package com.bririvio.chistesbuenoswallpapers;

import android.app.Activity;
import android.content.Intent;

/** The app's wallpaper settings. */
public class WallpaperHelper {
	/** Whether the set-as chooser is used below API 9 too: not in this app. */
	public static boolean useSetAsChooser() {
		return false;
	}

	/** Whether a fallback screen replaces the direct set where no app takes the chooser: not in this app. */
	public static boolean hasFallback() {
		return false;
	}

	/** Opens the system's wallpaper picker. */
	public static void showFallback(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
