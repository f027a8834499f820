/*
 * Shows one gallery photo full-screen. The intent's "index_position" picks a file name from the
 * photo-file array, the asset folder is put in front of it, and the image is decoded twice: first
 * for its size, then scaled down to fit TextureLimits. Gallery225270_Content reuses all of this by
 * overriding only the folder and the array.
 */
package com.bririvio.chistesbuenoswallpapers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/** Shows the gallery photo at the intent's "index_position" in full. */
public class Gallery225269_Content extends AppCompatActivity {

	protected String getAssetFolder() {
		return "Gallery225269/gallery_0/";
	}

	protected int getPhotoFiles() {
		return R.array.Gallery225269_photo_files;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_content);
		// Without the extra, the first photo (index 0) is shown.
		int index = getIntent().getIntExtra("index_position", 0);
		String assetPath = getAssetFolder() + getResources().getStringArray(getPhotoFiles())[index];
		try {
			// Read the size first, then decode at the smallest power-of-two reduction that fits.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			decode(assetPath, options);
			options.inSampleSize = 1;
			// Example: a 120x160 photo with limits of 60 gives sample 2 (60x80, still too tall),
			// then sample 4, which decodes at 30x40.
			while (options.outWidth / options.inSampleSize > TextureLimits.maxWidth
					|| options.outHeight / options.inSampleSize > TextureLimits.maxHeight) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			((ImageView) findViewById(R.id.photo)).setImageBitmap(decode(assetPath, options));
		} catch (IOException e) {
			// On a failed read the view is left without a bitmap.
			e.printStackTrace();
		}
	}

	private Bitmap decode(String assetPath, BitmapFactory.Options options) throws IOException {
		InputStream stream = getAssets().open(assetPath);
		try {
			return BitmapFactory.decodeStream(stream, null, options);
		} finally {
			stream.close();
		}
	}
}
