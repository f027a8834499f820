package com.bririvio.chistesbuenoswallpapers;

/** The audio item that InterstitialHelperBase's audio receiver keeps while playback waits. */
public class AudioItem {
}
