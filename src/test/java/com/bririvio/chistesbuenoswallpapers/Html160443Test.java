/*
 * Robolectric tests of the home web screen: each test instance builds a fresh Html160443 and takes
 * its WebView and WebViewClient, then drives them directly with links, errors, menu items, keys
 * and permission results. They cover page loading from assets and the navigation-page guard, the
 * routing of each link scheme to an intent or a toast, external-open mode, the retry dialog,
 * refresh progress, back and downloads, a lost renderer, and the geolocation permission flow.
 */
package com.bririvio.chistesbuenoswallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Html160443Test {
	static final String HOME = "file:///android_asset/Html160443/index.html";
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * JUnit creates a new instance for each test method, so these fields give each test its own
	 * screen.
	 */
	final Html160443 home = Robolectric.buildActivity(Html160443.class).setup().get();
	final WebView view = home.webView;
	final WebViewClient client = shadowOf(view).getWebViewClient();

	static Html160443 withPage(String page) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Html160443.class)
				.putExtra("com.bririvio.chistesbuenoswallpapers.NAVIGATION_PAGE", page);
		return Robolectric.buildActivity(Html160443.class, intent).setup().get();
	}

	static String loaded(Html160443 screen) {
		return shadowOf(screen.webView).getLastLoadedUrl();
	}

	/** Installs an app that views links of the scheme, as a browser or store app on a device. */
	static void installAppFor(String scheme) throws Exception {
		// Registers an activity with a VIEW filter for the scheme, so that with activity checks on
		// an intent of that scheme still resolves.
		ComponentName app = new ComponentName("some." + scheme, "some." + scheme + ".Main");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme(scheme);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
	}

	Intent next() {
		// Takes the next started intent off the queue; null when none was started.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void pagesLoadFromAssetsAndAPathOutsideTheFolderFallsBackToTheDefault() throws Exception {
		assertEquals(HOME, app.getString(R.string.Html160443_webview_content));
		assertEquals(HOME, loaded(home));
		assertEquals(app.getString(R.string.Html160443_activity_title), home.getTitle());
		String page = new String(GalleryTest.read(app.getAssets().open("Html160443/index.html")), "UTF-8");
		// The home page must link to both galleries, the market screen and the tel, mailto and geo
		// schemes.
		for (String link : new String[] { "andromo://Gallery225269", "andromo://Gallery225270", "andromo://Market334821", "tel:", "mailto:", "geo:" }) {
			assertTrue(link, page.contains("href=\"" + link));
		}
		assertEquals(HOME, loaded(withPage("/index.html")));
		// Paths that climb out of the Html160443 folder, with slashes or backslashes, fall back to
		// the home page; a page inside the folder loads.
		assertEquals(HOME, loaded(withPage("/../secret.html")));
		assertEquals(HOME, loaded(withPage("/a\\..\\..\\secret.html")));
		assertEquals("file:///android_asset/Html160443/more/page.html", loaded(withPage("/more/page.html")));
		// Created from a saved-state bundle, the screen loads no URL itself.
		assertNull(loaded(Robolectric.buildActivity(Html160443.class).setup(new Bundle()).get()));
	}

	@Test
	public void internalLinksOpenTheAppsScreensAndAnUnknownNameToasts() throws Exception {
		assertTrue(client.shouldOverrideUrlLoading(view, "andromo://Gallery225270"));
		assertEquals(Gallery225270.class.getName(), next().getComponent().getClassName());
		assertTrue(client.shouldOverrideUrlLoading(view, "andromo://Html160443/index.html"));
		Html160443 page = GalleryTest.startNext();
		assertEquals("/index.html", page.getIntent().getStringExtra("com.bririvio.chistesbuenoswallpapers.NAVIGATION_PAGE"));
		assertEquals(HOME, loaded(page));
		// An unknown name is still consumed, but it starts nothing and shows a toast with the URL.
		assertTrue(client.shouldOverrideUrlLoading(view, "andromo://Nothing"));
		assertNull(next());
		assertEquals(app.getString(R.string.failed_to_open_url, "andromo://Nothing"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eachSchemeGoesToItsAppOrToastsWhenNoneTakesIt() {
		// urls, actions and toasts are paired by index: tel dials, smsto sends and the rest view;
		// the data string is kept as given.
		String[] urls = { "tel:5551234", "sms:5551234", "smsto:5551234", "mailto:a@example.com", "geo:40.4,-3.7", "market://details?id=x", "vnd.youtube:abc" };
		String[] actions = { Intent.ACTION_DIAL, Intent.ACTION_VIEW, Intent.ACTION_SENDTO, Intent.ACTION_VIEW, Intent.ACTION_VIEW, Intent.ACTION_VIEW, Intent.ACTION_VIEW };
		int[] toasts = { R.string.dialer_not_available, R.string.no_app_found_to_open_url, R.string.no_app_found_to_open_url,
				R.string.no_email_clients_configured, R.string.no_app_found_to_open_map_location,
				R.string.no_app_found_to_open_market_link, R.string.no_app_found_to_open_url };
		for (int i = 0; i < urls.length; i++) {
			assertTrue(client.shouldOverrideUrlLoading(view, urls[i]));
			Intent intent = next();
			assertEquals(actions[i], intent.getAction());
			assertEquals(urls[i], intent.getDataString());
		}
		// With activity checks on, none of these intents resolves, so each scheme shows its own
		// toast.
		shadowOf(app).checkActivities(true);
		for (int i = 0; i < urls.length; i++) {
			assertTrue(client.shouldOverrideUrlLoading(view, urls[i]));
			assertEquals(app.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void otherLinksLoadInTheViewAndAboutBlankReplaysTheLastOne() {
		// False hands http and file links back to the WebView to load itself.
		assertFalse(client.shouldOverrideUrlLoading(view, "http://example.com/a.html"));
		assertFalse(client.shouldOverrideUrlLoading(view, "file:///android_asset/webkit/"));
		// about:blank is consumed and replays the last link: first the http page in the view,
		// later the tel link as a new dial intent.
		assertTrue(client.shouldOverrideUrlLoading(view, "about:blank"));
		assertEquals("http://example.com/a.html", loaded(home));
		assertTrue(client.shouldOverrideUrlLoading(view, "tel:5551234"));
		next();
		assertTrue(client.shouldOverrideUrlLoading(view, "about:blank"));
		assertEquals("tel:5551234", next().getDataString());
	}

	@Test
	public void inExternalOpenModeWebLinksStayAndOtherLinksGoToTheBrowser() {
		// Sets the private mode field by reflection; in this mode web links stay in the view while
		// sms and ftp go out as plain VIEW intents, with a toast when no app takes them.
		ReflectionHelpers.setField(home, "externalOpenMode", true);
		assertFalse(client.shouldOverrideUrlLoading(view, "https://example.com/"));
		assertTrue(client.shouldOverrideUrlLoading(view, "sms:5551234"));
		Intent browser = next();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("sms:5551234", browser.getDataString());
		assertTrue(client.shouldOverrideUrlLoading(view, "ftp://example.com/f"));
		assertEquals("ftp://example.com/f", next().getDataString());
		shadowOf(app).checkActivities(true);
		assertTrue(client.shouldOverrideUrlLoading(view, "ftp://example.com/f"));
		assertEquals(app.getString(R.string.no_app_found_to_open_url), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anErrorOnTheShownPageOffersRetryAndASubresourceErrorShowsNothing() {
		String url = "http://example.com/page.html";
		// The started URL marks the shown page; an error on a subresource shows no dialog.
		client.onPageStarted(view, url, null);
		client.onReceivedError(view, -2, "offline", "http://example.com/logo.png");
		assertNull(ShadowDialog.getLatestDialog());
		// An error on the shown page loads about:blank and offers a dialog whose positive button
		// reloads the page; -2 is WebViewClient.ERROR_HOST_LOOKUP.
		client.onReceivedError(view, -2, "offline", url);
		assertEquals("about:blank", loaded(home));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(url, loaded(home));

		client.onReceivedError(view, -2, "offline", url);
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The negative button closes the dialog and leaves about:blank.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals("about:blank", loaded(home));
	}

	@Test
	public void refreshShowsProgressWhileLoadingAndReloadsTheCurrentPage() {
		// Refresh reloads the page; the action view stays expanded from page start to page finish
		// as the progress indicator.
		assertTrue(home.onOptionsItemSelected(home.refreshItem));
		assertEquals(1, shadowOf(view).getReloadInvocations());
		client.onPageStarted(view, "http://example.com/b.html", null);
		assertTrue(home.refreshItem.isActionViewExpanded());
		client.onPageFinished(view, "http://example.com/b.html");
		assertFalse(home.refreshItem.isActionViewExpanded());
		// While about:blank is showing, refresh loads the last real page instead.
		client.onPageStarted(view, "about:blank", null);
		assertTrue(home.onOptionsItemSelected(home.refreshItem));
		assertEquals("http://example.com/b.html", loaded(home));
	}

	@Test
	public void backWalksTheHistoryAndADownloadOpensAViewerOrTheBrowser() throws Exception {
		shadowOf(view).setCanGoBack(true);
		// With history available, back goes back in the WebView and the key is consumed.
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(view).getGoBackInvocations());

		String url = "http://example.com/f.pdf";
		// A download opens a viewer for its MIME type; when only a browser resolves, a typeless
		// VIEW intent of the URL is used.
		shadowOf(view).getDownloadListener().onDownloadStart(url, "agent", "", "application/pdf", 10);
		Intent viewer = next();
		assertEquals("application/pdf", viewer.getType());
		assertEquals(url, viewer.getDataString());
		shadowOf(app).checkActivities(true);
		installAppFor("http");
		shadowOf(view).getDownloadListener().onDownloadStart(url, "agent", "", "application/pdf", 10);
		Intent browser = next();
		assertNull(browser.getType());
		assertEquals(url, browser.getDataString());
	}

	@Test
	public void backAfterTheRendererIsGoneLeavesTheScreen() {
		// After the renderer is gone, a full back press finishes the screen.
		assertTrue(client.onRenderProcessGone(view, null));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(home.isFinishing());
	}

	@Test
	public void geolocationIsDeniedWhileOffAndWhenOnThePermissionFlowAnswersOnce() {
		final List<Boolean> answers = new ArrayList<Boolean>();
		GeolocationPermissions.Callback callback = new GeolocationPermissions.Callback() {
			@Override
			public void invoke(String origin, boolean allow, boolean retain) {
				answers.add(allow);
			}
		};
		// With geolocation off, the prompt answers false at once.
		shadowOf(view).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://example.com", callback);
		assertEquals("[false]", answers.toString());

		ReflectionHelpers.setField(home, "geolocationEnabled", true);
		shadowOf(view).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://example.com", callback);
		// Once geolocation is on, the prompt asks for location with request code 1.
		assertEquals(1, shadowOf(home).getLastRequestedPermission().requestCode);
		int[] granted = { 0, 0 };
		String[] location = { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };
		// Two results for the one request give a single true answer: the callback is answered
		// once.
		home.onRequestPermissionsResult(1, location, granted);
		home.onRequestPermissionsResult(1, location, granted);
		assertEquals("[false, true]", answers.toString());

		// With the rationale due, the dialog's negative button answers false.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(location[0], true);
		shadowOf(view).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://example.com", callback);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[false, true, false]", answers.toString());

		// Permissions already granted answer true without asking.
		shadowOf(app).grantPermissions(location);
		shadowOf(view).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://example.com", callback);
		assertEquals("[false, true, false, true]", answers.toString());
	}
}
