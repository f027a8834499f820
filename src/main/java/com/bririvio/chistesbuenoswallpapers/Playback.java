package com.bririvio.chistesbuenoswallpapers;

/** Playback states named by InterstitialHelperBase's audio receiver. */
public class Playback {
	public enum PlaybackState {
		Paused
	}
}
