package com.bririvio.chistesbuenoswallpapers;

/** The largest bitmap the screen can draw, recorded by MaxTextureSizeLinearLayout. */
public class TextureLimits {
	public static int maxWidth = 2048;
	public static int maxHeight = 2048;
}
