package com.bririvio.chistesbuenoswallpapers;

/** Shows the gallery photo at the intent's "index_position" in full. */
public class Gallery225270_Content extends Gallery225269_Content {

	@Override
	protected String getAssetFolder() {
		return "Gallery225270/gallery_1/";
	}

	@Override
	protected int getPhotoFiles() {
		return R.array.Gallery225270_photo_files;
	}
}
