package com.bririvio.chistesbuenoswallpapers;

/** The states of an interstitial, as InterstitialHelperBase.getState() returns them. */
public class ShowState {
	public static final int IDLE = 0;
	public static final int LOADING = 1;
	public static final int DISMISSED = 2;
	public static final int FAILED = 3;
}
