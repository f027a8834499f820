package com.bririvio.chistesbuenoswallpapers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
	static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	final Application app = RuntimeEnvironment.getApplication();

	/** Starts the screen that the app last asked for, as Android would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T startNext() throws Exception {
		// getNextStartedActivity takes the intent off the shadow's queue, so each call sees the
		// next start; setup() then runs the screen through create, start and resume.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Follows a link of the home page. */
	static boolean follow(Html160443 home, String url) {
		// True means the client handled the link itself instead of loading it in the WebView.
		return shadowOf(home.webView).getWebViewClient().shouldOverrideUrlLoading(home.webView, url);
	}

	/** Each gallery as the app starts it: from the home page's link. */
	static AndromoActivity open(String name) throws Exception {
		assertTrue(follow(Robolectric.buildActivity(Html160443.class).setup().get(), "andromo://" + name));
		AndromoActivity gallery = startNext();
		assertEquals(PACKAGE + name, gallery.getClass().getName());
		return gallery;
	}

	static final String PACKAGE = "com.bririvio.chistesbuenoswallpapers.";
	static final String[] GALLERIES = { "Gallery225269", "Gallery225270" };
	static final String[] FOLDERS = { "Gallery225269/gallery_0/", "Gallery225270/gallery_1/" };

	static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Reads until read returns -1, copying only the n bytes filled each time.
		for (int n; (n = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
		// Closes the stream it is given, so callers pass a freshly opened one.
		in.close();
		return out.toByteArray();
	}

	static MenuItem menuItem(int group, int position) {
		// The item id is the photo position and the group selects the action: in the tests below,
		// group 1 sets the wallpaper and group 3 shares.
		RoboMenuItem item = new RoboMenuItem(position);
		item.setGroupId(group);
		return item;
	}

	static RecyclerView grid(AndromoActivity gallery) {
		return (RecyclerView) gallery.findViewById(R.id.recycler);
	}

	@Test
	public void gridShowsOneSquareThumbnailPerIndexFileDecodedFromAssets() throws Exception {
		for (String name : GALLERIES) {
			RecyclerView grid = grid(open(name));
			// Default configuration: four columns, one spacing decoration and three cells.
			assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
			assertEquals(1, grid.getItemDecorationCount());
			assertEquals(3, grid.getChildCount());
			// Polls for up to 50 rounds of 20 ms for the third thumbnail, idling the main looper
			// each round so a posted ImageLoadCallback can run; ImageLoader's single thread
			// finishes loads in the order given.
			for (int i = 0; i < 50 && ((ImageView) grid.getChildAt(2).findViewById(R.id.thumbnail)).getDrawable() == null; i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
			for (int i = 0; i < 3; i++) {
				ImageView thumbnail = (ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail);
				// Cells are 80 px squares while the bitmap keeps its full 120 px width, and a null
				// tag shows the callback has delivered the image.
				assertEquals(80, thumbnail.getLayoutParams().width);
				assertEquals(80, thumbnail.getLayoutParams().height);
				Bitmap bitmap = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
				assertEquals(120, bitmap.getWidth());
				assertNull(thumbnail.getTag());
			}
		}
	}

	@Test
	public void columnsCoverTheWidthWithCellsNoWiderThanAThirdOfTheShorterSide() throws Exception {
		String[] qualifiers = { "w360dp-h640dp-xxhdpi", "w640dp-h360dp-xxhdpi" };
		// Portrait, 360dp short side: 3 columns of 120dp, which at xxhdpi's 3x is 360 px.
		// Landscape, 640dp wide: 640/120 is about 5.3, so 6 columns of about 106.7dp, which is 320
		// px.
		int[] spans = { 3, 6 };
		int[] widths = { 360, 320 };
		for (int q = 0; q < qualifiers.length; q++) {
			RuntimeEnvironment.setQualifiers(qualifiers[q]);
			for (String name : GALLERIES) {
				RecyclerView grid = grid(open(name));
				assertEquals(spans[q], ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
				assertEquals(widths[q], grid.getChildAt(0).findViewById(R.id.thumbnail).getLayoutParams().width);
			}
		}
	}

	@Test
	public void tapOpensThePhotoScreenShowingThatPhotoWithinTheTextureLimits() throws Exception {
		for (String name : GALLERIES) {
			// Tapping the second cell opens the matching _Content screen with index 1.
			grid(open(name)).getChildAt(1).performClick();
			Activity content = startNext();
			assertEquals(PACKAGE + name + "_Content", content.getClass().getName());
			assertEquals(1, content.getIntent().getIntExtra("index_position", -1));
			Bitmap photo = ((BitmapDrawable) ((ImageView) content.findViewById(R.id.photo)).getDrawable()).getBitmap();
			// Under the default 2048 limits the photo decodes at full size, 120x160.
			assertEquals(120, photo.getWidth());
			assertEquals(160, photo.getHeight());
		}
		// Shrinking the static limits to 60 forces sample size 4, so 120x160 becomes 30x40;
		// finally restores them because the fields outlive this test.
		TextureLimits.maxWidth = 60;
		TextureLimits.maxHeight = 60;
		try {
			grid(open(GALLERIES[0])).getChildAt(0).performClick();
			Activity content = startNext();
			Bitmap photo = ((BitmapDrawable) ((ImageView) content.findViewById(R.id.photo)).getDrawable()).getBitmap();
			assertEquals(40, photo.getHeight());
		} finally {
			TextureLimits.maxWidth = 2048;
			TextureLimits.maxHeight = 2048;
		}
	}

	@Test
	public void setAsWallpaperCopiesToNumberedFilesAndOffersTheSetAsChooser() throws Exception {
		shadowOf(app).grantPermissions(STORAGE);
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Chistes Buenos");
		// Copies pile up in one folder across both galleries, so copy 2*g+i gets the next name:
		// the first is unnumbered and later ones count up from 1.
		String[] names = { "wallpaper.jpg", "wallpaper1.jpg", "wallpaper2.jpg", "wallpaper3.jpg" };
		for (int g = 0; g < GALLERIES.length; g++) {
			AndromoActivity gallery = open(GALLERIES[g]);
			for (int i = 0; i < 2; i++) {
				assertTrue(gallery.onContextItemSelected(menuItem(1, i)));
				File copy = new File(folder, names[2 * g + i]);
				// The copy must match the asset byte for byte; photo position i maps to
				// photo_(i+1).jpg.
				assertArrayEquals(read(app.getAssets().open(FOLDERS[g] + "photo_" + (i + 1) + ".jpg")), read(new FileInputStream(copy)));
				Intent chooser = shadowOf(app).getNextStartedActivity();
				assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
				Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
				assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
				assertEquals("image/*", attach.getType());
				assertEquals("content", attach.getData().getScheme());
			}
		}
	}

	@Test
	public void withNoAppForTheChooserTheWallpaperIsSetDirectlyAndReportedOnce() throws Exception {
		shadowOf(app).grantPermissions(STORAGE);
		// With activity checks on, starting an intent that no app resolves fails, so the chooser
		// finds no taker.
		shadowOf(app).checkActivities(true);
		for (int g = 0; g < GALLERIES.length; g++) {
			ShadowToast.reset();
			AndromoActivity gallery = open(GALLERIES[g]);
			gallery.onContextItemSelected(menuItem(1, 2));
			// Position 2 sets the third photo directly; its height is 160.
			assertEquals(160, shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM).getHeight());
			// Two wallpaper-changed broadcasts must still give just one toast.
			for (int i = 0; i < 2; i++) {
				app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals(1, ShadowToast.shownToastCount());
			assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void storagePermissionIsAskedFirstAndOnlyAGrantFinishesTheWallpaper() throws Exception {
		for (String name : GALLERIES) {
			AndromoActivity gallery = open(name);
			gallery.onContextItemSelected(menuItem(1, 0));
			// Request code 2 is the storage request; a denial (-1) starts nothing, and a grant (0)
			// goes on to the chooser.
			assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
			// Cleared so the null check below sees only starts caused by the denial.
			shadowOf(app).clearNextStartedActivities();
			gallery.onRequestPermissionsResult(2, new String[] { STORAGE }, new int[] { -1 });
			assertNull(shadowOf(app).getNextStartedActivity());
			gallery.onRequestPermissionsResult(2, new String[] { STORAGE }, new int[] { 0 });
			assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());

			// After an earlier denial the rationale comes first; only its positive button asks.
			shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
			// A fresh screen, so no earlier request is recorded.
			gallery = open(name);
			gallery.onContextItemSelected(menuItem(1, 0));
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals(app.getString(R.string.file_save_permission_request),
					((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// The negative button asks for nothing.
			assertNull(shadowOf(gallery).getLastRequestedPermission());
			gallery.onContextItemSelected(menuItem(1, 0));
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
			// Reset so the next gallery starts without the rationale.
			shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, false);
		}
	}

	@Test
	public void shareSendsTheAssetThroughTheProviderByteForByte() throws Exception {
		for (int g = 0; g < GALLERIES.length; g++) {
			// Group 3, position 1 shares photo_2.jpg.
			assertTrue(open(GALLERIES[g]).onContextItemSelected(menuItem(3, 1)));
			Intent chooser = shadowOf(app).getNextStartedActivity();
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
			// The authority is the provider's full class name and the path is the asset path.
			assertEquals("content://com.bririvio.chistesbuenoswallpapers.provider.FileAssetProvider/" + FOLDERS[g] + "photo_2.jpg",
					stream.toString());
			assertArrayEquals(read(app.getAssets().open(FOLDERS[g] + "photo_2.jpg")),
					read(app.getContentResolver().openInputStream(stream)));
		}
		try {
			// An asset that does not exist must surface as FileNotFoundException.
			app.getContentResolver().openInputStream(
					Uri.parse("content://com.bririvio.chistesbuenoswallpapers.provider.FileAssetProvider/Gallery225269/gallery_0/none.jpg"));
			fail();
		} catch (FileNotFoundException expected) {
		}
	}

	@Test
	public void aLoadedImageLandsOnlyWhileTheViewStillWaitsForItsPath() {
		ImageView view = new ImageView(app);
		BitmapDrawable drawable = new BitmapDrawable(app.getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		view.setTag("b.jpg");
		// A callback for a path other than the tag leaves the view empty; a matching one sets the
		// drawable and clears the tag.
		new ImageLoadCallback(view, "a.jpg").onImageLoaded(drawable);
		assertNull(view.getDrawable());
		new ImageLoadCallback(view, "b.jpg").onImageLoaded(drawable);
		assertEquals(drawable, view.getDrawable());
		assertNull(view.getTag());
	}
}
