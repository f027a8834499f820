/*
 * Shows a grid of photo thumbnails from bundled assets, opens a detail screen on tap, and offers
 * wallpaper and share actions from a long-press context menu. onCreate sizes the thumbnails from
 * the display and wires a RecyclerView to PhotoAdapter. Each PhotoHolder reports taps through
 * ItemClickListener and builds the context menu, whose group id (the action) and item id (the
 * adapter position) onContextItemSelected reads. Setting a wallpaper first checks the storage
 * write permission and stores the position in pendingPosition so onRequestPermissionsResult can
 * resume it. setAsPicture copies the asset into the public Pictures folder, resolves a MediaStore
 * URI and offers it to a chooser, setting the wallpaper directly when no app can take it.
 * wallpaperPending, together with the receiver registered in onCreate and unregistered in
 * onDestroy, produces the success toast.
 */
package com.bririvio.chistesbuenoswallpapers;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Gallery225269 extends AndromoActivity
		implements ItemClickListener {
	/**
	 * Set once in the static initializer; gates the wallpaper menu entry, setWallpaper,
	 * setAsPicture and whether holders register a context menu at all.
	 */
	private static boolean wallpaperEnabled;
	private static boolean shareEnabled;
	/**
	 * Used only to decide whether an interstitial is shown.
	 */
	private static AndromoActivity.ActivityHelper activityHelper;
	/**
	 * -1 means not yet resolved; onCreate resolves it only while it is still -1.
	 */
	int configId = -1;
	PhotoAdapter adapter;
	/**
	 * Set to 2 before the permission check; the rationale dialog's listener reads it when it sends
	 * the request, so it must match case 2 in onRequestPermissionsResult.
	 */
	int permissionRequestCode;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	/**
	 * Adapter position of the photo waiting for the storage permission, read again when the grant
	 * arrives.
	 */
	private int pendingPosition;
	private int lastIndex = -1;
	/**
	 * True from just before a WallpaperManager call until the change broadcast arrives or the call
	 * fails; the receiver shows its toast only while this is true.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	/**
	 * Square cell edge in pixels, computed in onCreate from the display size.
	 */
	private int thumbnailSize = 0;
	private int spanCount = 0;
	/**
	 * 1 builds a grid with spacing decoration; 0 or any other value builds a plain vertical list.
	 */
	private int layoutType = 1;
	private Uri copyAssetToPictures(final int index, final boolean wallpaper) {
		Uri uri = null;
		String assetPath = this.getAssetPath(index);
		if (assetPath != "") {
			Uri assetUri = Uri.parse(assetPath);
			if (assetUri != null) {
				String filename = assetUri.getLastPathSegment();
				// The extension keeps its leading dot, e.g. ".png", so it can be appended directly
				// to a base name.
				String ext = filename.substring(filename.lastIndexOf("."));
				if (wallpaper) {
					if (filename != null && !"".equals(filename)) {
						ext = filename.substring(filename.lastIndexOf("."));
						filename = "wallpaper";
					} else {
						filename = "wallpaper";
						ext = ".jpg";
					}
				} else {
					if (filename == null || "".equals(filename)) {
						filename = "image";
						ext = ".jpg";
					}
				}
				File pictures;
				// Before API 8 the public Pictures directory is built by hand under external
				// storage; both branches end in the same subfolder.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							File.separator + "Chistes Buenos");
				} else {
					pictures = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Chistes Buenos");
				}
				// Creates the folder and any missing parents before the name search and the copy
				// need it.
				if (!pictures.exists()) {
					pictures.mkdirs();
				}
				String filePath = pictures.getAbsolutePath();
				if (filePath != null) {
					filePath = Gallery225269.uniqueFileUri(filePath, filename, ext);
				}
				Uri fileUri = null;
				File file = null;
				if (filePath != null) {
					fileUri = Uri.parse(filePath);
					if (fileUri != null) {
						// getPath drops the scheme and leaves the plain filesystem path that File
						// needs.
						file = new File(fileUri.getPath());
					}
				}
				if (file != null) {
					try {
						// openFd works only on assets stored uncompressed in the package; for a
						// compressed asset it throws IOException, which the catch below handles
						// like any failed copy.
						AssetFileDescriptor afd = this.getResources().getAssets()
								                          .openFd(assetPath);
						Gallery225269.copyStream(afd, file);
						// The scan broadcast lets gallery apps list the copied file. It is skipped
						// when copyStream throws; fileUri is still returned, but names no file.
						this.sendBroadcast(
								new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
										fileUri));
					} catch (IOException ex) {
						ex.printStackTrace();
						// A partial copy is removed so that findMediaUri offers nothing.
						file.delete();
					}
				}
				uri = fileUri;
			}
		}
		return uri;
	}
	/**
	 * Looks up the MediaStore image row whose _data column equals the file's absolute path and
	 * returns its content URI, e.g. EXTERNAL_CONTENT_URI with "/57" appended for id 57. With no
	 * row it inserts one holding only the path, provided the file exists; with neither a row nor a
	 * file it returns null.
	 */
	private static Uri findMediaUri(final Context context, final File file) {
		String filePath = file.getAbsolutePath();
		Cursor cursor = context.getContentResolver()
				                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						                new String[]{"_id"}, "_data=? ", new String[]{filePath}, null);
		if (cursor != null && cursor.moveToFirst()) {
			int column_index = cursor.getColumnIndex("_id");
			int photoId = cursor.getInt(column_index);
			// The cursor is closed on both branches before returning.
			cursor.close();
			return Uri
					       .withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							       String.valueOf(photoId));
		} else {
			if (cursor != null) {
				cursor.close();
			}
			if (file.exists()) {
				ContentValues values = new ContentValues();
				values.put("_data", filePath);
				return context.getContentResolver()
						       .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								       values);
			}
			return null;
		}
	}
	// Appends an increasing number to the file name until no file with that name exists.
	private static String uniqueFileUri(final String path, final String filename,
	                                    final String extension) {
		int uid = 0;
		String name = filename + extension;
		File file = new File(path, name);
		while (file.exists()) {
			++uid;
			name = filename + uid + extension;
			file = new File(path, name);
		}
		return "file://" + path + File.separator + name;
	}
	/**
	 * Copies the asset in 8 KB chunks until read returns -1. Both streams are closed in finally;
	 * any IOException is printed and rethrown, and an exception while closing replaces one thrown
	 * during the copy.
	 */
	private static void copyStream(final AssetFileDescriptor asset, final File file)
			throws IOException {
		BufferedInputStream inputStream = null;
		BufferedOutputStream outputStream = null;
		try {
			byte[] buffer = new byte[8192];
			inputStream = new BufferedInputStream(asset.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(file));
			while (true) {
				int num = inputStream.read(buffer);
				if (num == -1) {
					break;
				}
				outputStream.write(buffer, 0, num);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					// Closing the buffered output writes out its last buffered bytes, so the file
					// is complete only after this call.
					outputStream.close();
				}
			} catch (IOException ex2) {
				ex2.printStackTrace();
				throw ex2;
			}
		}
	}
	/**
	 * Maps a grid position to "Gallery225269/gallery_0/" plus the matching entry of photo_files,
	 * or "" when that entry is empty. Positions come from the adapter, which lists
	 * photo_index_files, so both arrays are indexed in parallel; an index past the end throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private String getAssetPath(final int index) {
		String assetPath = "";
		String[] assetFiles = this.getResources()
				                      .getStringArray(
						                      com.bririvio.chistesbuenoswallpapers.R.array.Gallery225269_photo_files);
		if (!"".equals(assetFiles[index])) {
			String path = "Gallery225269/gallery_0/";
			assetPath = path + assetFiles[index];
		}
		return assetPath;
	}
	/**
	 * Calls WallpaperManager directly only below API 9 and only when WallpaperHelper does not ask
	 * for the chooser; every other case goes through setAsPicture.
	 */
	private void setWallpaper(final int index) {
		if (Gallery225269.wallpaperEnabled) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
					    && !WallpaperHelper.useSetAsChooser()) {
				String assetPath = this.getAssetPath(index);
				if (assetPath != "") {
					InputStream stream = null;
					try {
						// Set before setStream so the WALLPAPER_CHANGED broadcast that follows
						// finds it true.
						this.wallpaperPending = true;
						stream = this.getResources().getAssets()
								                     .open(assetPath);
						WallpaperManager wallpaperManager = WallpaperManager
								                                    .getInstance(this);
						wallpaperManager.setStream(stream);
						this.getString(
								com.bririvio.chistesbuenoswallpapers.R.string.Gallery225269_activity_title);
						AnalyticsTracker.trackEvent("Photo", "Set as wallpaper",
								assetPath);
					} catch (IOException ioe) {
						this.wallpaperPending = false;
						Toast.makeText(this,
								com.bririvio.chistesbuenoswallpapers.R.string.failed_to_set_wallpaper,
								Toast.LENGTH_LONG).show();
					} finally {
						if (stream != null) {
							try {
								stream.close();
							} catch (IOException ex) {
								ex.printStackTrace();
							}
						}
					}
				}
			} else {
				this.setAsPicture(index);
			}
		}
	}
	/**
	 * Copies the asset to shared storage, finds or creates its MediaStore entry, and starts a "set
	 * as" chooser for that content URI. It returns early when wallpapers are disabled, the asset
	 * entry is empty or no MediaStore URI results.
	 */
	private void setAsPicture(final int index) {
		if (!Gallery225269.wallpaperEnabled) {
			return;
		}
		String assetPath = this.getAssetPath(index);
		if (assetPath == "") {
			return;
		}
		// The flag is known to be true here, so the copy is always named "wallpaper" plus a number
		// if needed.
		Uri fileUri = this
				              .copyAssetToPictures(index, Gallery225269.wallpaperEnabled);
		File file = new File(fileUri.getPath());
		// Receiving apps are given the MediaStore content URI rather than the file path.
		Uri mediaUri = findMediaUri(this, file);
		if (mediaUri == null) {
			return;
		}
		// ATTACH_DATA reaches apps that accept an image to "set as"; the mimeType extra repeats
		// the type for receivers that read it from extras.
		Intent setIntent = new Intent("android.intent.action.ATTACH_DATA");
		setIntent.setDataAndType(mediaUri, "image/*");
		setIntent.putExtra("mimeType", "image/*");
		// The receiving app gets read and write access to the URI, and the chooser starts as its own
		// task.
		setIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		Intent intent = Intent.createChooser(setIntent, this
				                                                .getString(
						                                                com.bririvio.chistesbuenoswallpapers.R.string.set_as_chooser_title));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.getString(
				com.bririvio.chistesbuenoswallpapers.R.string.Gallery225269_activity_title);
		AnalyticsTracker.trackEvent("Photo", "Set picture as", assetPath);
		try {
			this.startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			// When WallpaperHelper offers a fallback, it is shown instead of setting the wallpaper
			// directly.
			if (WallpaperHelper.hasFallback()) {
				WallpaperHelper.showFallback(this);
				return;
			}
			// No app can take the image: set it as wallpaper directly.
			try {
				InputStream stream = null;
				try {
					// Set before setStream so the change broadcast finds it true; cleared again if
					// opening or setting fails.
					this.wallpaperPending = true;
					stream = this.getResources().getAssets()
							                     .open(assetPath);
					WallpaperManager.getInstance(this).setStream(stream);
					this.getString(
							com.bririvio.chistesbuenoswallpapers.R.string.Gallery225269_activity_title);
					AnalyticsTracker.trackEvent("Photo", "Set as wallpaper", assetPath);
				} catch (IOException ioe) {
					this.wallpaperPending = false;
					Toast.makeText(this,
							com.bririvio.chistesbuenoswallpapers.R.string.failed_to_set_wallpaper,
							Toast.LENGTH_LONG).show();
				} finally {
					if (stream != null) {
						try {
							stream.close();
						} catch (IOException ex3) {
							ex3.printStackTrace();
						}
					}
				}
			} catch (NullPointerException ex2) {
			}
		}
	}
	@Override
	public final void onItemClick(final int index) {
		try {
			Class<?> contentClass = Class.forName(
					"com.bririvio.chistesbuenoswallpapers.Gallery225269_Content");
			Intent intent = new Intent(this, contentClass);
			// If the content class cannot be loaded, the click does nothing.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", index);
			ActivityLauncher.launch(this, intent);
		} catch (ClassNotFoundException ex) {
		}
	}
	@Override
	protected final boolean hasAdBanner() {
		return false;
	}
	@Override
	public final String[] getActivityClassNames() {
		return this.getResources()
				       .getStringArray(com.bririvio.chistesbuenoswallpapers
						                       .R.array.activity_000_classes);
	}
	@Override
	protected final String getAnalyticsName() {
		return "Photo Index";
	}
	@Override
	protected final String getTitleText() {
		return this
				       .getString(com.bririvio.chistesbuenoswallpapers.R.string
						                  .Gallery225269_activity_title);
	}
	@Override
	protected final boolean shouldShowInterstitial() {
		// The decision is delegated to the shared helper with the placement key "none".
		return Gallery225269.activityHelper.shouldShowInterstitial(this, "none");
	}
	@Override
	protected final void setContentLayout() {
		this.setContentView(
				com.bririvio.chistesbuenoswallpapers.R.layout.photo_index_main);
	}
	@Override
	public final void loadAds() {
		super.loadAds();
		// The banner goes into contentAdLayout after the base class has loaded its ads.
		AdBanner
				.show(this, (LinearLayout) this
						                                   .findViewById(com.bririvio.chistesbuenoswallpapers.R.id.contentAdLayout), AdConfig.AdPlacement.BANNER);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		int position = item.getItemId();
		if (position == RecyclerView.NO_POSITION) {
			return super.onContextItemSelected(item);
		}
		switch (item.getGroupId()) {
			case 1: {
				if (Gallery225269.wallpaperEnabled) {
					// Both values are stored before the permission check so the result callback
					// can resume with the same photo.
					this.permissionRequestCode = 2;
					this.pendingPosition = position;
					int status = ContextCompat.checkSelfPermission(
							this, "android.permission.WRITE_EXTERNAL_STORAGE");
					// Without the permission the method returns before touching storage.
					if (status != PackageManager.PERMISSION_GRANTED) {
						if (ActivityCompat.shouldShowRequestPermissionRationale(
								this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
							String rationale = this.getString(
									                                 com.bririvio.chistesbuenoswallpapers.R.string.file_save_permission_request);
							DialogInterface.OnClickListener listener = new DialogInterface
									                                           .OnClickListener() {
								@Override
								public final void onClick(final DialogInterface dialog, final int which) {
									// Only the positive button asks for the permission.
									if (which == DialogInterface.BUTTON_POSITIVE) {
										ActivityCompat.requestPermissions(
												Gallery225269.this,
												new String[]{
														"android.permission.WRITE_EXTERNAL_STORAGE"
												},
												Gallery225269.this.permissionRequestCode);
									}
								}
							};
							final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this).setMessage(rationale)
									                .setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener);
							builder.create().show();
						} else {
							// The literal 2 matches permissionRequestCode and case 2 in
							// onRequestPermissionsResult.
							ActivityCompat.requestPermissions(
									this, new String[]{
											"android.permission.WRITE_EXTERNAL_STORAGE"
									}, 2);
						}
						// The item counts as handled; the wallpaper is set later in
						// onRequestPermissionsResult, and only if the permission is granted.
						break;
					}
					this.setWallpaper(this.pendingPosition);
				}
				break;
			}
			case 2: {
				break;
			}
			case 3: {
				if (Gallery225269.shareEnabled) {
					Intent intent = null;
					if (Gallery225269.shareEnabled) {
						Intent shareIntent = new Intent("android.intent.action.SEND");
						shareIntent.setType("image/jpeg");
						String assetPath = this.getAssetPath(position);
						if (assetPath != "") {
							shareIntent.putExtra(
									"android.intent.extra.STREAM", Uri
											                               .parse("content://com.bririvio.chistesbuenoswallpapers.provider.FileAssetProvider/" + assetPath));
							intent = Intent
									         .createChooser(shareIntent, this
											                                     .getString(com.bririvio.chistesbuenoswallpapers.R.string
													                                                .share_using));
						}
					}
					// intent stays null when the asset entry is empty, and then nothing is
					// launched.
					if (intent != null) {
						this.startActivity(intent);
					}
					break;
				}
				break;
			}
			default: {
				return super.onContextItemSelected(item);
			}
		}
		// Returning true marks the item as consumed so the base class does not handle it too.
		return true;
	}
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter wallpaperFilter = new IntentFilter(
				"android.intent.action.WALLPAPER_CHANGED");
		// Registered here and unregistered in onDestroy; the two calls must stay paired or the
		// receiver leaks or unregistering throws.
		this.registerReceiver(this.wallpaperReceiver, wallpaperFilter);
		if (this.configId == -1) {
			this.configId = ConfigResolver.resolve(this);
		}
		this.setTitleFromResource(
				com.bririvio.chistesbuenoswallpapers.R.string.Gallery225269_activity_title);
		this.recyclerView = (RecyclerView) this
				                                   .findViewById(com.bririvio.chistesbuenoswallpapers.R.id.recycler);
		if (this.recyclerView != null) {
			// "window" is the WINDOW_SERVICE name, so the cast to WindowManager holds.
			Display display = ((WindowManager) this.getSystemService("window"))
					                  .getDefaultDisplay();
			this.thumbnailSize = Math.min(display.getWidth() / 3,
					display.getHeight() / 3);
			// Columns are the number of thumbnails of size thumbnailSize needed to cover the
			// width, rounded up. At 1080x1920 the size is min(360, 640) = 360, giving 3 columns of
			// 360. At 1920x1080 it is min(640, 360) = 360, and 1920/360 = 5.33 rounds up to 6
			// columns, so the last step shrinks each cell to 320.
			this.spanCount = display.getWidth() / this.thumbnailSize;
			if (this.spanCount < display.getWidth() / (double)this.thumbnailSize) {
				++this.spanCount;
			}
			this.thumbnailSize = display.getWidth() / this.spanCount;
			// Item changes do not resize the RecyclerView itself, which lets it skip a full
			// relayout.
			this.recyclerView.setHasFixedSize(true);
			switch (this.layoutType) {
				case 0: {
					this.layoutManager = new LinearLayoutManager(this);
					break;
				}
				case 1: {
					this.layoutManager = new GridLayoutManager(this,
							this.spanCount);
					break;
				}
				default: {
					this.layoutManager = new LinearLayoutManager(this);
					break;
				}
			}
			this.recyclerView.setLayoutManager(this.layoutManager);
			// The adapter gets the final cell size and this activity as the tap listener.
			this.adapter = new PhotoAdapter(this, this.thumbnailSize,
					this);
			if (this.layoutType == 1) {
				// Only the grid layout gets spacing between cells; 4.0f is passed to
				// GridSpacingDecoration.
				this.recyclerView.addItemDecoration(
						new GridSpacingDecoration(
								this, 4.0f));
			}
			this.recyclerView.setAdapter(this.adapter);
		}
		AdBanner
				.show(this, (LinearLayout) this
						                                   .findViewById(com.bririvio.chistesbuenoswallpapers.R.id.contentAdLayout), AdConfig.AdPlacement.BANNER);
	}
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(this.wallpaperReceiver);
	}
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	/**
	 * For code 2 the stored pendingPosition is set as wallpaper only when the first result is a
	 * grant; a denial or an empty result does nothing. Other codes go to the base class.
	 */
	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
	                                       final int[] grantResults) {
		switch (requestCode) {
			case 2: {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					this.setWallpaper(this.pendingPosition);
					return;
				}
				break;
			}
			default: {
				super.onRequestPermissionsResult(requestCode, permissions,
						grantResults);
				break;
			}
		}
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onStart() {
		super.onStart();
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	static {
		// Runs once when the class loads, so both flags hold for the life of the process and every
		// holder sees the same values.
		Gallery225269.wallpaperEnabled = !PermissionHelper
				                                  .isWallpaperDisabled();
		Gallery225269.shareEnabled = true;
		Gallery225269.activityHelper = new AndromoActivity.ActivityHelper();
	}
	/**
	 * As an inner class it reads and clears the activity's wallpaperPending. Any WALLPAPER_CHANGED
	 * broadcast while the flag is true, whatever its source, shows the success toast.
	 */
	final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(final Context context, final Intent intent) {
			if (Gallery225269.this.wallpaperPending) {
				Toast.makeText(context,
						com.bririvio.chistesbuenoswallpapers.R.string
								.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				Gallery225269.this.wallpaperPending = false;
			}
		}
	}
	/**
	 * Supplies one item per entry of photo_index_files and loads each thumbnail through the shared
	 * ImageLoader.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {
		private ImageLoader imageLoader;
		int arrayResId;
		String[] photoFiles;
		Resources resources;
		private final LayoutInflater inflater;
		private ItemClickListener clickListener;
		private int thumbSize;
		public PhotoAdapter(final Context context, final int thumbnailSize, final ItemClickListener listener) {
			this.arrayResId = com.bririvio.chistesbuenoswallpapers.R.array.Gallery225269_photo_index_files;
			this.inflater = LayoutInflater.from(context);
			this.imageLoader = ImageLoader.getInstance(context);
			this.resources = context.getResources();
			this.photoFiles = this.resources.getStringArray(this.arrayResId);
			this.thumbSize = thumbnailSize;
			this.clickListener = listener;
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(
				final ViewGroup parent, final int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(
					com.bririvio.chistesbuenoswallpapers.R.layout.index_grid_entry,
					parent, false);
			return new PhotoHolder(view,
					this.thumbSize, this.clickListener);
		}

		@Override
		public final int getItemCount() {
			return this.photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(final RecyclerView.ViewHolder holder,
		                                   final int position) {
			PhotoHolder photoHolder = (PhotoHolder) holder;
			if (photoHolder != null && photoHolder.thumbnail != null) {
				// Uses the same asset folder prefix as getAssetPath.
				String thumbName = "Gallery225269/gallery_0/" + this.photoFiles[position];
				ImageLoadCallback callback = new ImageLoadCallback(photoHolder.thumbnail, thumbName);
				// The view is tagged with the asset it now expects; when load returns a drawable
				// at once it is shown directly and the tag is cleared.
				photoHolder.thumbnail.setTag(thumbName);
				BitmapDrawable drawable = this.imageLoader.load(thumbName, callback);
				if (drawable != null) {
					photoHolder.thumbnail.setImageDrawable(drawable);
					photoHolder.thumbnail.setTag(null);
				}
			}
		}

		/**
		 * Binds one square thumbnail and forwards taps and long-presses for its adapter position.
		 */
		public static final class PhotoHolder extends RecyclerView.ViewHolder
				implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail;
			private ItemClickListener itemListener;
			public PhotoHolder(final View itemView, final int thumbnailSize, final ItemClickListener listener) {
				super(itemView);
				this.itemListener = listener;
				itemView.setOnClickListener(this);
				// A context menu is registered only when at least one of its two actions is
				// enabled.
				if (Gallery225269.wallpaperEnabled || Gallery225269.shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}
				this.thumbnail = (ImageView) itemView.findViewById(
						com.bririvio.chistesbuenoswallpapers.R.id.thumbnail);
				if (this.thumbnail != null) {
					// Width and height both use thumbnailSize, so every cell is square.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
					this.thumbnail.setLayoutParams(params);
				}
			}

			@Override
			public final void onClick(final View view) {
				if (this.itemListener != null) {
					// getAdapterPosition can be NO_POSITION while the item is being removed; the
					// value is passed on as is.
					final int position = this.getAdapterPosition();
					this.itemListener.onItemClick(position);
				}
			}

			@Override
			public final void onCreateContextMenu(final ContextMenu menu, final View view,
			                                      final ContextMenu.ContextMenuInfo menuInfo) {
				// Each entry uses this position as its item id and 1 or 3 as its group id, which
				// is how onContextItemSelected learns both the photo and the action.
				final int position = this.getAdapterPosition();
				menu.setHeaderTitle(
						com.bririvio.chistesbuenoswallpapers.R.string.photo_context_menu_title);
				if (Gallery225269.wallpaperEnabled) {
					menu.add(1, position, 0,
							com.bririvio.chistesbuenoswallpapers.R.string.photo_context_menu_wallpaper);
				}
				if (Gallery225269.shareEnabled) {
					menu.add(3, position, 0,
							com.bririvio.chistesbuenoswallpapers.R.string.photo_context_menu_share);
				}
			}
		}
	}
}
