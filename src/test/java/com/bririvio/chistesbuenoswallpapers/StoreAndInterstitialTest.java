/*
 * Robolectric tests for two things. First, they follow the home page's store link under each store
 * setting and check which link opened and what the logged analytics event reads. Second, they
 * drive a test interstitial through its states to check when its pending action runs.
 * PermissionHelper.store and ActivityLauncher.interstitial are static and shared across tests, so
 * each test that changes one restores it: store after every test, the interstitial in a finally
 * block. Analytics events reach the log under the tag AnalyticsTracker, which is where lastTracked
 * reads them.
 */
package com.bririvio.chistesbuenoswallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoreAndInterstitialTest {
	static final String APP_ID = "com.bririvio.chistesbuenoswallpapers";
	final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Without this reset, a test that switches the store would leave it switched for whichever
	 * test runs next.
	 */
	@After
	public void backToGooglePlay() {
		PermissionHelper.store = PermissionHelper.GOOGLE_PLAY;
	}

	/** Follows the home page's store link and gives the link that opened, or null. */
	String followStoreLink() {
		assertTrue(GalleryTest.follow(Robolectric.buildActivity(Html160443.class).setup().get(), "andromo://Market334821"));
		// This pops the latest started intent, or null when the link started nothing.
		Intent intent = shadowOf(app).getNextStartedActivity();
		return intent == null ? null : intent.getDataString();
	}

	static String lastTracked() {
		// This returns the newest log message under the tag; List.get(-1) throws if nothing was
		// logged.
		return ShadowLog.getLogsForTag("AnalyticsTracker").get(ShadowLog.getLogsForTag("AnalyticsTracker").size() - 1).msg;
	}

	@Test
	public void googlePlayOpensTheStoreAppOrElseItsWebPageAndTracksTheLink() throws Exception {
		assertEquals("market://details?id=" + APP_ID, followStoreLink());
		assertEquals("Market / market://details?id=" + APP_ID + " / null", lastTracked());
		// From here, a start only succeeds if an installed activity resolves it. With no store app
		// installed, the store link cannot open, and the web link is expected once an app for
		// "http" is installed.
		shadowOf(app).checkActivities(true);
		Html160443Test.installAppFor("http");
		assertEquals("http://play.google.com/store/apps/details?id=" + APP_ID, followStoreLink());
	}

	@Test
	public void amazonOpensItsAppLinkOrWebLinkAndAnEmptyAppIdToasts() throws Exception {
		PermissionHelper.store = PermissionHelper.AMAZON;
		assertEquals("amzn://apps/android?p=" + APP_ID, followStoreLink());
		assertEquals("Market / amzn://apps/android?p=" + APP_ID + " / null", lastTracked());
		shadowOf(app).checkActivities(true);
		Html160443Test.installAppFor("http");
		assertEquals("http://www.amazon.com/gp/mas/dl/android?p=" + APP_ID, followStoreLink());

		// A developer link yields an empty Amazon app id. The Resources override below feeds that
		// same string to Market334821, so the link cannot be built and the toast is expected.
		assertEquals("", PermissionHelper.getAmazonAppId("developer?id=Someone"));
		final Resources resources = new Resources(app.getAssets(), app.getResources().getDisplayMetrics(),
				app.getResources().getConfiguration()) {
			@Override
			public String getString(int id) {
				return "developer?id=Someone";
			}
		};
		new Market334821().runIntent(new ContextWrapper(app) {
			@Override
			public Context getApplicationContext() {
				return new ContextWrapper(app) {
					@Override
					public Resources getResources() {
						return resources;
					}
				};
			}
		});
		assertEquals(app.getString(R.string.unable_to_open_market_link), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFallbackStoreOpensOnlyALinkThatAnInstalledStoreTakes() throws Exception {
		PermissionHelper.store = PermissionHelper.FALLBACK_STORE;
		// With no installed app taking the market link, nothing starts and no event mentioning
		// Market is logged.
		assertNull(followStoreLink());
		assertTrue(ShadowLog.getLogsForTag("AnalyticsTracker").toString(), !ShadowLog.getLogsForTag("AnalyticsTracker").toString().contains("Market"));
		Html160443Test.installAppFor("market");
		assertEquals("market://details?id=" + APP_ID, followStoreLink());
		assertEquals("Market / market://details?id=" + APP_ID + " / null", lastTracked());
	}

	/** An interstitial whose state and load the test sets. */
	static class TestInterstitial extends InterstitialHelperBase {
		/**
		 * The defaults, IDLE and not loaded, make show run the action at once and return false, as
		 * asserted below.
		 */
		int state = ShowState.IDLE;
		boolean loaded;

		@Override
		protected boolean isAvailable() {
			return loaded;
		}

		@Override
		protected boolean canShowFor(Activity activity) {
			return true;
		}

		@Override
		protected int getState() {
			return state;
		}

		@Override
		protected boolean isReady() {
			return loaded;
		}

		@Override
		protected boolean isLoaded() {
			return loaded;
		}

		@Override
		protected void load() {
		}
	}

	static class Counter implements Runnable {
		int runs;

		@Override
		public void run() {
			runs++;
		}
	}

	@Test
	public void thePendingActionRunsExactlyOnceAtOnceOrWhenTheAdCloses() {
		TestInterstitial ad = new TestInterstitial();
		Counter action = new Counter();
		assertFalse(ad.show(action));
		assertEquals(1, action.runs);
		// Once the ad is loaded and the state is LOADING, show defers the action and returns true.
		// The later onDismissed runs the action exactly once.
		ad.state = ShowState.LOADING;
		ad.loaded = true;
		action = new Counter();
		assertTrue(ad.show(action));
		ad.onDismissed();
		assertEquals(1, action.runs);

		// While the state is -1, onFailed and onDismissed leave the action unrun. After the state
		// becomes DISMISSED or FAILED, the next callback runs it. Further callbacks do not run it
		// a second time, so the count stays 1.
		int showing = -1;
		int[] closes = { ShowState.DISMISSED, ShowState.FAILED };
		for (int close : closes) {
			ad.state = showing;
			action = new Counter();
			assertTrue(ad.show(action));
			ad.onFailed();
			ad.onDismissed();
			assertEquals(0, action.runs);
			ad.state = close;
			ad.onFailed();
			ad.onDismissed();
			ad.onDismissed();
			assertEquals(1, action.runs);
		}
	}

	/** A screen for which an interstitial is due. */
	public static class DueScreen extends AndromoActivity {
		@Override
		protected boolean hasAdBanner() {
			return false;
		}

		@Override
		public String[] getActivityClassNames() {
			return new String[0];
		}

		@Override
		protected String getAnalyticsName() {
			return "Due";
		}

		@Override
		protected String getTitleText() {
			return "Due";
		}

		@Override
		protected boolean shouldShowInterstitial() {
			return true;
		}

		@Override
		protected void setContentLayout() {
		}
	}

	@Test
	public void aScreenStartsBehindTheInterstitialWhenOneIsDue() {
		TestInterstitial ad = new TestInterstitial();
		ad.loaded = true;
		// The same -1 state as above, which is enough to make launch wait for the ad instead of
		// starting the screen.
		ad.state = -1;
		InterstitialHelperBase appInterstitial = ActivityLauncher.interstitial;
		ActivityLauncher.interstitial = ad;
		try {
			DueScreen screen = Robolectric.buildActivity(DueScreen.class).setup().get();
			ActivityLauncher.launch(screen, new Intent(screen, Gallery225270.class));
			// Nothing has started yet; the Gallery225270 start is held until the ad reports it was
			// dismissed.
			assertNull(shadowOf(app).getNextStartedActivity());
			ad.state = ShowState.DISMISSED;
			ad.onDismissed();
			assertEquals(Gallery225270.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		} finally {
			// This puts the app's own interstitial back even if an assert failed, so later tests
			// don't see the test ad.
			ActivityLauncher.interstitial = appInterstitial;
		}
	}
}
