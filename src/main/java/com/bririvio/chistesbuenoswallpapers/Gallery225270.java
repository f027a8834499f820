/*
 * Shows the gallery's photos as a grid of square thumbnails read from assets under
 * Gallery225270/gallery_1/, opens the content activity for a tapped photo, and offers a long-press
 * menu to share a photo or set it as wallpaper. Setting a wallpaper first passes a
 * WRITE_EXTERNAL_STORAGE check, and the chosen position is kept in pendingItemPosition so the
 * permission callback can resume with it. setWallpaperFromAsset then either copies the asset into
 * the public Pictures folder, registers it with MediaStore and opens a "set as" chooser, or
 * streams the asset straight into WallpaperManager. The wallpaperSetPending flag links that direct
 * path to WallpaperSetReceiver, which shows a success toast when the system reports the wallpaper
 * change.
 */
package com.bririvio.chistesbuenoswallpapers;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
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
import java.io.OutputStream;

@SuppressWarnings({ "javadoc" })
public class Gallery225270 extends AndromoActivity implements ItemClickListener
{
  // Read once when the class loads; while false, no wallpaper menu entry is added and both
  // wallpaper methods return without doing anything.
  private static boolean wallpaperEnabled = !PermissionHelper.isWallpaperDisabled();
  // Read by ThumbnailHolder to decide whether to attach a context menu and add the share entry,
  // and by onContextItemSelected before sharing.
  private static boolean shareEnabled = true;

  // Shared by all instances of this activity; shouldShowInterstitial delegates to it.
  private static AndromoActivity.ActivityHelper activityHelper = new AndromoActivity.ActivityHelper();

  protected RecyclerView recyclerView;

  // Set in onCreate from layoutType: a GridLayoutManager with columnCount columns for the grid, a
  // LinearLayoutManager otherwise.
  protected RecyclerView.LayoutManager layoutManager;

  // Registered in onCreate for ACTION_WALLPAPER_CHANGED and unregistered in onDestroy. As an inner
  // class it reads and clears the activity's wallpaperSetPending flag, so the toast appears once
  // per direct WallpaperManager set, and changes that arrive while the flag is clear are ignored.
  final class WallpaperSetReceiver extends BroadcastReceiver
  {
    @Override
    public final void onReceive(Context context, Intent intent)
    {
      if (wallpaperSetPending)
      {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        // Cleared so that a later wallpaper change made elsewhere does not show the toast again.
        wallpaperSetPending = false;
      }
    }
  }

  /**
   * Copy a file from an asset to Pictures/Chistes Buenos.
   * 
   * @param photoIndex The photo to copy.
   * @param wallpaper <code>true</code> if the copy should be named as a wallpaper.
   * @return Uri of the copied asset
   */
  private Uri copyAssetToPictures(int photoIndex, boolean wallpaper)
  {
    String assetPath = assetPath(photoIndex);
    Uri assetUri, copyUri = null;
    String fileName, fileExtension, fileNameBase;
    File outputDir, outputFile = null;
    String outputPath = null;

    if (assetPath != "")
    {
      assetUri = Uri.parse(assetPath);

      if (assetUri != null)
      {
        fileName = assetUri.getLastPathSegment();
        // The extension keeps its leading dot, e.g. "photo_3.png" gives ".png", so it can be
        // appended straight to a base name.
        fileExtension = fileName.substring(fileName.lastIndexOf("."));
        fileNameBase = fileName;

        // For a wallpaper copy the base is always "wallpaper", and only the asset's extension is
        // kept. Otherwise the asset's own name stays as the base.
        if (wallpaper) {
          if (fileName == null || "".equals(fileName)) {
            fileNameBase = "wallpaper";
            fileExtension = ".jpg";
          } else {
            fileExtension = fileName.substring(fileName.lastIndexOf("."));
            fileNameBase = "wallpaper";
          }
        } else {
          if (fileName == null || "".equals(fileName)) {
            fileNameBase = "image";
            fileExtension = ".jpg";
          }
        }

        // From Froyo on the public Pictures directory is asked for; older releases build the same
        // Pictures/Chistes Buenos path under the external storage root by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
  			  outputDir = new File(
  					  Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
  					  File.separator + "Chistes Buenos");
  		  }
  		  else {
  			  outputDir = new File(
  					  Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Chistes Buenos");
  		  }

        if (!outputDir.exists()) {
          // mkdirs also creates any missing parent directories.
          outputDir.mkdirs();
        }
        outputPath = outputDir.getAbsolutePath();

        // build unique file URI from unique filename string
        if (outputPath != null) {
          outputPath = uniqueFileUri(outputPath, fileNameBase, fileExtension);
        }

        // build Uri to corresponding file object
        if (outputPath != null) {
          copyUri = Uri.parse(outputPath);
          if (copyUri != null) {
            outputFile = new File(copyUri.getPath());
          }
        }

        // copy image file to pictures directory
        if (outputFile != null)
        {
          try {
            // AssetManager.openFd needs the asset to be stored uncompressed in the package;
            // otherwise it throws and the catch below runs.
            copyStream(getResources().getAssets().openFd(assetPath), outputFile);
            // Asks the media scanner to index the new file so it shows up in gallery apps and in
            // MediaStore queries.
            sendBroadcast(new Intent(
                "android.intent.action.MEDIA_SCANNER_SCAN_FILE", copyUri));
          } catch (IOException e1) {
            e1.printStackTrace();
            // A partial copy is removed so that findOrInsertMediaUri offers nothing.
            outputFile.delete();
          }
        }
      }
    }

    // copyUri is set before the copy starts, so it is returned even when the copy failed and the
    // file was removed.
    return copyUri;
  }

  /**
   * Find or insert the provided file into the device's content resolver.
   * 
   * @param context Context with which to look up the content resolver
   * @param file File to search/insert
   * @return URI of the found/inserted file in the content resolver
   */
  @SuppressLint("InlinedApi")
  private static Uri findOrInsertMediaUri(Context context, File file)
  {
    String absolutePath = file.getAbsolutePath();
    String idColumn = MediaStore.Images.ImageColumns._ID;
    Cursor cursor = null;
    Uri idUri = null;
    int fileId;

    // Looks for an existing MediaStore image row whose DATA column holds exactly this absolute
    // path, so a file already indexed (for example after the scanner broadcast) is reused instead
    // of being inserted again.
    cursor = context.getContentResolver().query(
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        new String[] { MediaStore.Images.ImageColumns._ID },
        MediaStore.Images.ImageColumns.DATA + "=? ",
        new String [] { absolutePath },
        null);

    if (cursor != null && cursor.moveToFirst()) {
      fileId = cursor.getInt(cursor.getColumnIndex(idColumn));
      idUri = Uri.withAppendedPath(
          MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
          String.valueOf(fileId));
    } else if (file.exists()) {
      // No row yet: a new one is inserted holding only the DATA path, and the URI the provider
      // returns is used; when the file is missing as well, null is returned.
      ContentValues values = new ContentValues();
      values.put(MediaStore.Images.ImageColumns.DATA, absolutePath);
      idUri = context.getContentResolver().insert(
          MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
    // Closed on both branches, including when no row matched.
    if (cursor != null) {
      cursor.close();
    }

    return idUri;
  }

  /**
   * Return a unique filename (file://&lt;dir&gt;/[&lt;filenameBase&lt;count&gt;]&lt;filenameExt&gt;)
   * for the given input to avoid clobbering.
   * 
   * @param filenameDir Directory in which to create the file
   * @param filenameBase Base name for the filename at hand
   * @param filenameExt File extension for the filename at hand
   * @return Unique filename
   */
  private static String uniqueFileUri(String filenameDir, String filenameBase, String filenameExt) {
    // The counter starts at 0 but the first candidate carries no number, so names run base.ext,
    // base1.ext, base2.ext and so on until one is free.
    int i = 0;
    String filename = filenameBase + filenameExt;

    File f = new File(filenameDir, filename);
    while (f.exists()) {
      i++;
      filename = filenameBase + i + filenameExt;
      f = new File(filenameDir, filename);
    }

    return "file://" + filenameDir + File.separator + filename;
  }

  /**
   * Copy a stream from a file descriptor to a file in the file system.
   * 
   * @param descriptor File descriptor for the stream to be copied
   * @param destination File to write copy
   * @throws IOException Thrown if an I/O error occurs
   */
  private static void copyStream(AssetFileDescriptor descriptor, File destination)
      throws IOException
  {
    InputStream source = null;
    OutputStream dest = null;

    try
    {
      // Copies in 8 KiB chunks until read returns -1 at end of stream; only len bytes of each
      // chunk are written, since the last read may fill the buffer only partly.
      byte[] buffer = new byte[8192];
      int len;
      source = new BufferedInputStream(descriptor.createInputStream());
      dest = new BufferedOutputStream(new FileOutputStream(destination));

      while ((len = source.read(buffer)) != -1) {
        dest.write(buffer, 0, len);
      }
    }
    catch (IOException e)
    {
      // The error is logged and rethrown so that copyAssetToPictures can delete the partial file.
      e.printStackTrace();
      throw e;
    }
    finally
    {
      // Closing the buffered output flushes its remaining bytes to the file; an error while
      // closing is also logged and rethrown.
      try
      {
        if (source != null) {
          source.close();
        }
        if (dest != null) {
          dest.close();
        }
      }
      catch (IOException e)
      {
        e.printStackTrace();
        throw e;
      }
    }
  }

  /**
   * <p>
   * Adapter class for photo grid on the index activity.
   * </p>
   */
  public static final class PhotoIndexAdapter extends RecyclerView.Adapter
  {
    private final LayoutInflater inflater;

    private ImageLoader imageLoader = null;

    /**
     * Thumbnail names come from this array, while assetPath reads the full-size names from
     * Gallery225270_photo_files; both are indexed by the same position.
     */
    int arrayResId = R.array.Gallery225270_photo_index_files;

    /**
     * Side length in pixels of each square thumbnail, which onCreate passes as the column width.
     */
    private int thumbnailSize;

    String[] photoFiles;

    Resources resources;

    /**
     * The activity, handed on to every ThumbnailHolder so taps reach onItemClick.
     */
    private ItemClickListener listener;

    /**
     * <p>
     * Creates a new <code>PhotoIndexAdapter</code>.
     * </p>
     * 
     * @param context Context used to load resources and images
     * @param thumbnailSize Width and height of each thumbnail
     */
    public PhotoIndexAdapter(Context context, int thumbnailSize, ItemClickListener listener)
    {
      inflater = LayoutInflater.from(context);
      imageLoader = ImageLoader.getInstance(context);

      resources = context.getResources();
      photoFiles = resources.getStringArray(this.arrayResId);
      this.thumbnailSize = thumbnailSize;
      this.listener = listener;
    }

    @Override
    public final int getItemCount()
    {
      // One grid cell per entry of the thumbnail array.
      return photoFiles.length;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
      BitmapDrawable d;
      ThumbnailHolder h = (ThumbnailHolder) holder;

      if (h != null && h.thumbnail != null)
      {
        // Thumbnails live in the same asset folder that assetPath uses, e.g. entry "t1.jpg"
        // becomes Gallery225270/gallery_1/t1.jpg.
        String photoFile = "Gallery225270/gallery_1/"
            + photoFiles[position];
        ImageLoadCallback cb = new ImageLoadCallback(h.thumbnail, photoFile);

        // The tag names the file this view is waiting for; it is set before load and cleared only
        // when load hands back a drawable at once, so a view whose tag stays set still has its
        // image outstanding.
        h.thumbnail.setTag(photoFile);
        d = this.imageLoader.load(photoFile, cb);

        if (d != null) {
          h.thumbnail.setImageDrawable(d);
          h.thumbnail.setTag(null);
        }
      }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
      View v = LayoutInflater.from(parent.getContext())
              .inflate(R.layout.index_grid_entry, parent, false);

      // Each holder gets the adapter's thumbnail size and click listener.
      return new ThumbnailHolder(v, this.thumbnailSize, this.listener);
    }

    /**
     * <p>
     * Viewholder view class for thumbnails in photo index grid.
     * </p>
     */
    public static final class ThumbnailHolder extends RecyclerView.ViewHolder
      implements View.OnClickListener, View.OnCreateContextMenuListener
    {
      ImageView thumbnail = null;
      private ItemClickListener clickListener;

      /**
       * <p>
       * Creates a new <code>ThumbnailHolder</code>.
       * </p>
       */
      public ThumbnailHolder(View itemView, int size, ItemClickListener listener)
      {
        super(itemView);

        this.clickListener = listener;

        itemView.setOnClickListener(this);

        // With neither feature on there is nothing to offer, so no context menu listener is
        // attached.
        if (Gallery225270.wallpaperEnabled
            || Gallery225270.shareEnabled)
        {
          itemView.setOnCreateContextMenuListener(this);
        }

        this.thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);

        if (this.thumbnail != null) {
          // Forces each thumbnail into a square of size by size pixels.
          this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        }
      }

      @Override
      public final void onClick(View v)
      {
        int itemPosition;

        if (clickListener != null)
        {
          // The current adapter position is passed on as the photo index for onItemClick.
          itemPosition = getAdapterPosition();
          clickListener.onItemClick(itemPosition);
        }
      }

      @Override
      public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
      {
        // The adapter position is stored as each menu item's id so onContextItemSelected knows
        // which photo was pressed; the group id tells the actions apart, 1 for wallpaper and 3 for
        // share.
        int itemId = getAdapterPosition();

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (Gallery225270.wallpaperEnabled)
        {
          menu.add(1, itemId, 0, R.string.photo_context_menu_wallpaper);
        }

        if (Gallery225270.shareEnabled)
        {
          menu.add(3, itemId, 0, R.string.photo_context_menu_share);
        }
      }
    }
  }

  // ID of the pending permission request
  int pendingRequestCode;

  // Launches the activity to view an individual photo from the gallery
  @SuppressWarnings("unchecked")
  @Override
  public final void onItemClick(int photoIndex)
  {
    Class<Activity> c;
    Intent i;

    try
    {
      // The content activity is looked up by name; if the class cannot be found the exception is
      // swallowed and nothing opens.
      c = (Class<Activity>) Class.forName("com.bririvio.chistesbuenoswallpapers.Gallery225270_Content");
      i = new Intent(this, c);
      // CLEAR_TOP brings back a content activity already in the task, finishing any activities
      // above it, instead of stacking another copy.
      i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      // The content activity reads the photo index under the "index_position" key.
      i.putExtra("index_position", photoIndex);
      ActivityLauncher.launch(this, i);
    }
    catch (ClassNotFoundException e) { }
  }

  @Override
  protected final boolean hasAdBanner()
  {
    return false;
  }

  @Override
  public final String[] getActivityClassNames()
  {
    return getResources().getStringArray(
        R.array.activity_000_classes);
  }

  @Override
  protected final String getAnalyticsName()
  {
     return "Photo Index";
  }

  @Override
  protected final String getTitleText()
  {
    return getString(R.string.Gallery225270_activity_title);
  }

  @Override
  protected final boolean shouldShowInterstitial()
  {
    // Delegates to the shared helper with the placement key "none".
    return Gallery225270.activityHelper.shouldShowInterstitial(this, "none");
  }

  @Override
  protected final void setContentLayout()
  {
    setContentView(R.layout.photo_index_main);
  }

  @Override
  public final void loadAds()
  {
    super.loadAds();
    // Shows the banner in contentAdLayout after the base class has loaded its ads.
    AdBanner.show(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.BANNER);
  }

  /**
   * <p>
   * Returns the name of the asset for the photo specified by the
   * given index.
   * </p>
   * <p>If no photo is available at the given index, the empty
   * string ("") is returned.</p>
   * 
   * @param photoIndex Index of the photo in the gallery
   * @return Name of photo asset
   */
  private String assetPath(int photoIndex)
  {
    String assetName = "";
    String assetPath = "";

    // The names array is read on each call; photoIndex must lie within its bounds or the array
    // access throws.
    String[] photoFiles = getResources().getStringArray(
        R.array.Gallery225270_photo_files);
    assetName = photoFiles[photoIndex];

    // An empty entry yields the empty string, which callers treat as no photo.
    if (!"".equals(assetName))
    {
      // Example: entry "p1.jpg" gives Gallery225270/gallery_1/p1.jpg, the path used both with
      // AssetManager and in the share URI.
      assetPath = "Gallery225270/gallery_1/" + assetName;
    }

    return assetPath;
  }

  // Resolved by ConfigResolver in onCreate.
  int configId = -1;

  // Set just before a direct WallpaperManager.setStream call and read by WallpaperSetReceiver;
  // reset on failure so no success toast follows.
  private boolean wallpaperSetPending = false;

  private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

  // Computed in onCreate from the display size and passed to the adapter as the thumbnail size.
  private int columnWidth = 0;

  private int columnCount = 0;

  // The layout of the index (0 for a linear list, 1 for a grid)
  private int layoutType = 1;

  // Sets the device wallpaper to the provided photo,
  // using the best available method appropriate to the device OS.
  @TargetApi(Build.VERSION_CODES.ECLAIR)
  private void setWallpaperFromAsset(int photoIndex)
  {
    InputStream wallpaperIn = null;
    String assetPath;

    if (wallpaperEnabled)
    {
		// From Gingerbread on, or whenever WallpaperHelper asks for it, the photo goes through the
		// "set as" chooser in setPictureAs; other devices set it directly below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useSetAsChooser())
		{
	      setPictureAs(photoIndex);
		}
		else
		{
	      assetPath = assetPath(photoIndex);
	
	      if (assetPath != "")
	      {
	        try
	        {
	          // Set before setStream so that the ACTION_WALLPAPER_CHANGED broadcast caused by the
	          // change finds the flag and shows the success toast.
	          wallpaperSetPending = true;
	  
	          wallpaperIn = getResources().getAssets().open(assetPath);
	          WallpaperManager.getInstance(this).setStream(wallpaperIn);
	          
	          getString(R.string.Gallery225270_activity_title);
	  		  // Records the asset path under the "Set as wallpaper" event.
	  		  AnalyticsTracker.trackEvent("Photo", "Set as wallpaper", assetPath);
	        }
	        catch (IOException e)
	        {
	          wallpaperSetPending = false;
	          Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	        }
	        finally
	        {
	          // The asset stream is closed after success or failure; an error while closing is
	          // only logged.
	          if (wallpaperIn != null)
	          {
	            try { wallpaperIn.close(); } catch (IOException e) { e.printStackTrace(); }
	          }
	        }
	      }
		}
    }
  }

  @TargetApi(Build.VERSION_CODES.FROYO)
  private void setPictureAs(int photoIndex)
  {
    Uri fileUri;
    String assetPath;
    InputStream wallpaperIn = null;

    if (wallpaperEnabled)
    {
      assetPath = assetPath(photoIndex);

      if (assetPath != "")
      {
        fileUri = copyAssetToPictures(photoIndex, wallpaperEnabled);
        Uri contentUri = findOrInsertMediaUri(this, new File(fileUri.getPath()));

        // Without a MediaStore entry nothing is launched and no message is shown.
        if (contentUri != null)
        {
          // ATTACH_DATA with an image type lets the user pick an app that accepts image data to
          // use the picture.
          Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
          wallpaperIntent.setDataAndType(contentUri, "image/*");
          wallpaperIntent.putExtra("mimeType", "image/*");
          // Grants the chosen app read and write access to the content URI for this request.
          wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
          Intent chooserIntent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
          chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          
          getString(R.string.Gallery225270_activity_title);
  		  AnalyticsTracker.trackEvent("Photo", "Set picture as", assetPath);

      	  try {
            startActivity(chooserIntent);
      	  } catch(ActivityNotFoundException e) {
      	    // When no app can handle the chooser, WallpaperHelper's fallback is shown if it has
      	    // one; otherwise the asset is streamed straight into WallpaperManager, as in
      	    // setWallpaperFromAsset.
      	    if (WallpaperHelper.hasFallback()) {
      	      WallpaperHelper.showFallback(this);
      	    } else {
	            try
	            {
	              if (assetPath != "")
	              {
	                try
	                {
	                  // Set before setStream for the same reason as in setWallpaperFromAsset, so
	                  // the receiver shows the success toast.
	                  wallpaperSetPending = true;
	          
	                  wallpaperIn = getResources().getAssets().open(assetPath);
	                  WallpaperManager.getInstance(this).setStream(wallpaperIn);
	                  
	                  getString(R.string.Gallery225270_activity_title);
	                  AnalyticsTracker.trackEvent("Photo", "Set as wallpaper", assetPath);
	                }
	                catch (IOException e2)
	                {
	                  wallpaperSetPending = false;
	                  Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	                }
	                finally
	                {
	                  if (wallpaperIn != null)
	                  {
	                    try { wallpaperIn.close(); } catch (IOException e3) { e3.printStackTrace(); }
	                  }
	                }
	              }
	            }
	            catch (NullPointerException e2)
	            {
	            }
      	    }
      	  }
        }
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    
    // Paired with unregisterReceiver in onDestroy; the receiver only reacts while
    // wallpaperSetPending is set.
    registerReceiver(wallpaperReceiver, wallpaperFilter);

    // -1 means the id has not been resolved yet.
    if (this.configId == -1) {
      this.configId = ConfigResolver.resolve(this);
    }
    setTitleFromResource(R.string.Gallery225270_activity_title);

    recyclerView = (RecyclerView) this.findViewById(R.id.recycler);

    if (recyclerView != null)
    {
      Display display = ((WindowManager)this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

      // A column is at most a third of the shorter side. Example: 720x1280 gives 240, and 720/240
      // = 3 columns with no remainder, so the width stays 240; 1280x720 also gives 240, but
      // 1280/240 = 5 leaves a remainder, so 6 columns of 1280/6 = 213 px.
      columnWidth = Math.min(display.getWidth()/3, display.getHeight()/3);
      columnCount = (display.getWidth() / columnWidth);

      // Rounds the column count up when the width does not divide evenly, so the columns shrink
      // rather than leave a gap.
      if ((double)columnCount < (double)display.getWidth() / (double)columnWidth) {
        columnCount += 1;
      }

      // Spreads the display width evenly over the columns, apart from integer rounding.
      columnWidth = display.getWidth() / columnCount;

      // The RecyclerView's own size does not depend on its items, so it need not re-measure itself
      // when they change.
      recyclerView.setHasFixedSize(true);

      switch (layoutType) {
          case 0:
              layoutManager = new LinearLayoutManager(this);
              break;
          case 1:
              layoutManager = new GridLayoutManager(this, columnCount);
              break;
          default:
              layoutManager = new LinearLayoutManager(this);
              break;

      }

      recyclerView.setLayoutManager(layoutManager);

      // The activity acts as the click listener, so taps reach onItemClick.
      adapter = new PhotoIndexAdapter(this, columnWidth, this);

      if (layoutType == 1) {
          // Spacing between cells is added only for the grid layout.
          recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
      }

      recyclerView.setAdapter(adapter);
    }

    // Prepare ads
    AdBanner.show(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.BANNER);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();

    // Balances the registration in onCreate so the receiver does not outlive the activity.
    unregisterReceiver(wallpaperReceiver);
  }

  @Override
  public void onPause()
  {
    super.onPause();
  }

  @SuppressLint("NewApi")
  @Override
  public void onResume()
  {
    super.onResume();
  }

  @Override
  public void onStart()
  {
    super.onStart();
  }

  @Override
  public void onStop()
  {
    super.onStop();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    return super.onOptionsItemSelected(item);
  };

  @Override
  public boolean onContextItemSelected(MenuItem item)
  {
    int r;
    Intent shareIntent = null;
    int id = item.getItemId();
    String assetPath;
    String contentUri;

    // The item id holds the adapter position set in onCreateContextMenu; NO_POSITION (-1) is left
    // to the base class.
    if (id != RecyclerView.NO_POSITION)
    {
      switch (item.getGroupId())
      {
        case 1:
          if (wallpaperEnabled)
          {
            // The request code and the position are saved first, so the rationale dialog and the
            // permission callback can resume with the same photo.
            pendingRequestCode = Gallery225270.WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST_WALLPAPER;
            pendingItemPosition = id;

      	    r = ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

      	    if (r != PackageManager.PERMISSION_GRANTED)
      	    {
      	    	// When the system says a rationale is due, a dialog explains it first; only its OK
      	    	// button starts the request, and Cancel leaves things as they are.
      	    	if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
      	    	{
      	            String title = getString(R.string.file_save_permission_request);
      	            DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
      	                public final void onClick(DialogInterface dialog, int whichButton)
      	                {
      	                  if (whichButton == DialogInterface.BUTTON_POSITIVE) {
      	                      ActivityCompat.requestPermissions(
      	                          Gallery225270.this,
      	                          new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, pendingRequestCode);
      	                  }
      	                }
      	            };
      	            android.support.v7.app.AlertDialog.Builder b = new android.support.v7.app.AlertDialog.Builder(this);
      	            b.setMessage(title).setPositiveButton(android.R.string.ok, l).setNegativeButton(android.R.string.cancel, l).create().show();
      	    	}
      	    	else
      	    	{
              ActivityCompat.requestPermissions(
                  this,
                  new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
                  Gallery225270.WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST_WALLPAPER);
      	    	}
      	    }
      	    else
      	    {
              // Permission is already granted, so the wallpaper is set at once.
              setWallpaperFromAsset(pendingItemPosition);
      	    }
      	  }
          break;
        // Group 2 is consumed without any action.
        case 2:
          break;
        case 3:
          if (shareEnabled)
          {
        	  if (shareEnabled)
        	  {
        		  shareIntent = new Intent(Intent.ACTION_SEND);
        		  shareIntent.setType("image/jpeg");
        		  assetPath = assetPath(id);
        		  
        		  if (assetPath != "")
        		  {
            		  contentUri = "content://com.bririvio.chistesbuenoswallpapers.provider.FileAssetProvider/" + assetPath;
                		  
            		  shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(contentUri));
            		  shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
        		  }
        		  else
        		  {
        			  // No asset at this position means nothing to share, so no activity is
        			  // started.
        			  shareIntent = null;
        		  }
        	  }
        	  
        	  if (shareIntent != null)
        	  {
            	  startActivity(shareIntent);
        	  }
          }
          break;
        default:
          // Unknown groups go to the base class; the known groups fall through to return true,
          // marking the item handled.
          return super.onContextItemSelected(item);
      }

      return true;
    }
    else
    {
      return super.onContextItemSelected(item);
    }
  }

  @Override
  public void onBackPressed()
  {
    super.onBackPressed();
  }

  // Created in onCreate, and only when the recycler view is found in the layout.
  PhotoIndexAdapter adapter;

  // Request code used by both permission request paths and matched in onRequestPermissionsResult.
  private static final int WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST_WALLPAPER = 0x2;

  // Position of the photo waiting for the storage permission, set in onContextItemSelected before
  // the request.
  private int pendingItemPosition;

  @Override
  public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults)
  {
    switch (requestCode) {
      case WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST_WALLPAPER: {
        // An empty result array, as when the request is interrupted, counts as not granted; a
        // denial does nothing further.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          setWallpaperFromAsset(pendingItemPosition);
        }
        break;
      }

      default:
        // Other request codes are handled by the base class.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }
}
