/*
 * Loads asset images as BitmapDrawables through one shared instance. A hit in the 32-entry cache
 * comes back from load at once. A miss is decoded on a single background thread, cached, then
 * posted to the main thread for its ImageLoadCallback. A null return tells the caller to wait for
 * that callback.
 */
package com.bririvio.chistesbuenoswallpapers;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Loads asset images: a cached one at once, any other off the main thread, handed to its callback
 * on the main thread.
 */
public class ImageLoader {
	private static ImageLoader instance;
	private final Context context;
	/**
	 * LruCache counts entries here, so at most 32 drawables are kept and the least recently used
	 * goes first.
	 */
	private final LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>(32);
	/**
	 * One worker thread, so loads run one at a time in the order they are asked for.
	 */
	private final Executor executor = Executors.newSingleThreadExecutor();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private ImageLoader(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader(context);
		}
		return instance;
	}

	public BitmapDrawable load(final String assetPath, final ImageLoadCallback callback) {
		BitmapDrawable cached = cache.get(assetPath);
		if (cached != null) {
			return cached;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream stream = context.getAssets().open(assetPath);
					try {
						final BitmapDrawable drawable = new BitmapDrawable(context.getResources(),
								BitmapFactory.decodeStream(stream));
						// Cached before posting, so a load asked for after this point returns the
						// drawable at once.
						cache.put(assetPath, drawable);
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								callback.onImageLoaded(drawable);
							}
						});
					} finally {
						stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		return null;
	}
}
