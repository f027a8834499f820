package com.bririvio.chistesbuenoswallpapers;

public class ConfigResolver {
	/** The screen's position in the app's screen classes, or -1 when it is not listed. */
	public static int resolve(AndromoActivity activity) {
		String[] classNames = activity.getActivityClassNames();
		for (int i = 0; i < classNames.length; i++) {
			if (classNames[i].equals(activity.getClass().getName())) {
				return i;
			}
		}
		return -1;
	}
}
