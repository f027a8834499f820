/*
 * Hosts a WebView that shows either a page from the bundled HTML asset folder or a default URL
 * from resources, and decides for each link whether the WebView loads it or another app opens it.
 * PageWebViewClient routes links by scheme, keeps the refresh item in step with page loads, and
 * offers a retry dialog when the main page fails. PermissionChromeClient answers geolocation
 * prompts; when a runtime permission request is needed it parks the WebView callback in fields
 * that onRequestPermissionsResult later completes and clears. onResume and onPause forward to the
 * WebView, toggle cookie syncing and flip the resumed flag that gates the retry dialog.
 */
package com.bririvio.chistesbuenoswallpapers;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Html160443 extends AndromoActivity {
	WebView webView;
	MenuItem refreshItem;
	/**
	 * Last real page whose load started, with about:blank excluded; the refresh item and the retry
	 * dialog both reload it.
	 */
	private String currentUrl;
	int configId = -1;
	/**
	 * True between onResume and onPause; the retry dialog is shown only while this is set.
	 */
	private boolean resumed;
	private int lastRequestCode = -1;
	/**
	 * When true, non-HTTP links leave the app through a browser, and sms links skip their own
	 * branch and take that path.
	 */
	private boolean externalOpenMode = false;
	/**
	 * Set by onPageStarted and cleared by onPageFinished, so a menu created mid-load can still
	 * show the refresh state.
	 */
	private boolean loading = false;
	/**
	 * When false, every geolocation prompt is denied without asking and the WebView's geolocation
	 * setting is left untouched.
	 */
	private boolean geolocationEnabled = false;
	/**
	 * Drives all five zoom and viewport settings applied in onCreate.
	 */
	private boolean zoomEnabled = true;
	/**
	 * Holds the WebView's geolocation callback and origin while a permission request or rationale
	 * dialog is pending; a second prompt before the answer arrives replaces them.
	 */
	private GeolocationPermissions.Callback pendingGeoCallback = null;
	private String pendingGeoOrigin = null;
	/**
	 * Fine and coarse location are requested together under request code 1, which
	 * onRequestPermissionsResult matches.
	 */
	private static String[] locationPermissions = new String[] {
		Manifest.permission.ACCESS_FINE_LOCATION,
		Manifest.permission.ACCESS_COARSE_LOCATION
	};
	
	/**
	 * Static, so every instance shares one helper for the interstitial decision.
	 */
	private static AndromoActivity.ActivityHelper activityHelper = new AndromoActivity.ActivityHelper();

	/**
	 * Parses base plus page name and rejects the name if any path segment is "..", or if no path
	 * can be parsed. For example, "/index.html" gives segments "", "android_asset", "Html160443"
	 * and "index.html" and passes, while "/../x.html" contains ".." and fails.
	 */
	private static boolean isWithinBase(String base, String pageName) {
		String path = Uri.parse(base + pageName).getPath();
		if (path == null) {
			return false;
		}
		// Backslashes become slashes first, so a "..\" segment is rejected as well.
		for (String segment : path.replace('\\', '/').split("/")) {
			if (segment.equals("..")) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Calls a public no-argument WebView method by name through reflection. If the method is
	 * missing or the call throws, nothing happens, and nothing is called once webView has been
	 * nulled after a renderer crash.
	 */
	private void invokeWebViewMethod(String methodName) {
		if (webView != null) {
			try {
				Method m = WebView.class.getMethod(methodName);
				m.invoke(webView);
			} catch (NoSuchMethodException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
		}
	}
	
	@Override
	protected final boolean hasAdBanner() {
		return false;
	}
	
	@Override
	public final String[] getActivityClassNames() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
	protected final String getAnalyticsName() {
		return "HTML Archive";
	}
	
	@Override
	protected final String getTitleText() {
		return getString(R.string.Html160443_activity_title);
	}
	
	@Override
	protected final boolean shouldShowInterstitial() {
		return activityHelper.shouldShowInterstitial(this, "none");
	}
	
	@Override
	protected final void setContentLayout() {
		setContentView(R.layout.webview_main);
	}
	
	@Override
	public final void loadAds() {
		super.loadAds();
		
		// initialize ad banner
		LinearLayout adLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
		AdBanner.show(this, adLayout, AdConfig.AdPlacement.BANNER);
	}
	
	/**
	 * Routes navigation, handles load errors and tracks lastUrl, the last URL it handled or let
	 * load, which it uses to recover when navigation lands on about:blank.
	 */
	final class PageWebViewClient extends WebViewClient {
		String lastUrl = "";
		@Override
		public final void onLoadResource(WebView view, String url) {
		}

		/**
		 * Request-based overload used from API 24; it shares handleUrl with the string overload.
		 */
		@Override
		@TargetApi(Build.VERSION_CODES.N)
		public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest url) {
			return handleUrl(view, url.getUrl());
		}

		/**
		 * Reacts only when the failing URL is the main page (currentUrl), so failing subresources
		 * are ignored. Loading about:blank stops the page without changing currentUrl, because
		 * onPageStarted skips that address, so Retry reloads the original page.
		 */
		private void showRetryDialog(WebView view, String url) {
			if (currentUrl != null && currentUrl.equals(url)) {
				// stop the page load
				view.loadUrl("about:blank");

				// display modal retry dialog
				if (resumed && !isFinishing()) {
					final WebView v = view;
					android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Html160443.this);
					builder.setTitle("No Internet connection");
					builder.setMessage("Please check your connection and try again.");
					builder.setPositiveButton("Retry" , new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dlg, int position) {
							// currentUrl is read when the button is clicked, so Retry loads
							// whatever page was last started by then.
							if (currentUrl != null) {
								v.loadUrl(currentUrl);
							}
						}
					});
					builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dlg, int position) {
							dlg.dismiss();
						}
					});

					builder.create().show();
				}
			}
		}
		
		/**
		 * Pre-API-23 overload; both overloads end in showRetryDialog.
		 */
		@Override
		public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			showRetryDialog(view, failingUrl);
		}
		
		@Override
		@TargetApi(Build.VERSION_CODES.N)
		public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			error.getErrorCode();
			showRetryDialog(view, request.getUrl().toString());
		}
		
		/**
		 * Returning true tells the system the crash is handled, so the app process is not killed.
		 * With webView null afterwards, the back key, refresh, lifecycle forwarding and state
		 * saving all skip their WebView work.
		 */
		@Override
		public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
			if (webView != null) {
				webView.destroy();
				webView = null;
			}
			return true;
		}

		@Override
		public final void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (!url.equals("about:blank")) {
				currentUrl = url;
			}
			
			// start refreshing
			loading = true;
			startRefreshing();
		}
		
		/**
		 * Collapsing the refresh action view undoes startRefreshing, and cookies are synced after
		 * every finished load.
		 */
		@Override
		public final void onPageFinished(WebView view, String url) {
			// stop refreshing
			loading = false;
			if (refreshItem != null) {
				android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);
			}

			CookieSyncManager.getInstance().sync();
			
			// clear history for blank page
			if (url.equals("about:blank")) {
				// The blank page is only used to stop a failed load, so its history is cleared and
				// the back key's canGoBack check won't return to it.
				view.clearHistory();
			}
		}
		
		@Override
		public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			return super.shouldInterceptRequest(view, url);
		}
		
		@Override
		public final boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A null or empty URL is swallowed: returning true keeps the WebView from loading
			// anything.
			if (url == null || url.equals(""))
			{
				lastUrl = url;
				return true;
			}
			
			// see if this is an internal link
			Uri uri = Uri.parse(url);
			return handleUrl(view, uri);
		}
		
		/**
		 * Returns true when the WebView must not load the URI because it was handled elsewhere or
		 * blocked, and false when the WebView should load it. Checks run in order: internal URIs,
		 * then tel, sms, mailto, geo, market and vnd.youtube, then external-open mode, then the
		 * asset webkit page, then about:blank recovery, and finally normal loading.
		 */
		private boolean handleUrl(WebView view, Uri uri) {
			String scheme = uri.getScheme();
			String url = uri.toString();
			boolean isInternal = UriUtils.isInternalUri(uri);
			
			if (isInternal) {
				// try to open the link with one of the internal activity handlers
				
				if (!PermissionHelper.tryOpenUri(Html160443.this, uri)) {
					// failed to open the URI within the calling activity
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayName(uri)), Toast.LENGTH_SHORT).show();
				}
				// Recorded so that a following about:blank replays this URI through the internal
				// handlers.
				lastUrl = uri.toString();
				
				return true;
			}
			else if ("tel".equals(scheme)) {
				// handle phone links
				Uri dialUri = IntentBuilder.build(UriUtils.getPhoneNumber(uri), 5432);
				launchIntent(Intent.ACTION_DIAL, dialUri, R.string.dialer_not_available);
				return true;
			}
			else if (!externalOpenMode && ("sms".equals(scheme) || "smsto".equals(scheme))) {
				// handle SMS links
				Uri smsUri = IntentBuilder.build(uri, 5432);
				openExternalUri(smsUri, scheme);
				return true;
			}
			else if ("mailto".equals(scheme)) {
				// handle email links
				Uri mailUri = IntentBuilder.build(uri, 5418);
				launchIntent(Intent.ACTION_VIEW, mailUri, R.string.no_email_clients_configured);
				return true;
			}
			else if ("geo".equals(scheme)) {
				// handle map links
				Uri geoUri = IntentBuilder.build(uri, 5418);
				launchIntent(Intent.ACTION_VIEW, geoUri, R.string.no_app_found_to_open_map_location);
				return true;
			}
			else if ("market".equals(scheme)) {
				// handle market links
				Uri marketUri = IntentBuilder.build(uri, 5432);
				launchIntent(Intent.ACTION_VIEW, marketUri, R.string.no_app_found_to_open_market_link);
				return true;
			}
			else if ("vnd.youtube".equals(scheme)) {
				// handle YouTube links
				Uri youtubeUri = IntentBuilder.build(uri, 5383);
				launchIntent(Intent.ACTION_VIEW, youtubeUri, R.string.no_app_found_to_open_url);
				return true;
			}
			
			// In this mode, http(s) links still load in the WebView, and every other link is
			// rebuilt and handed to a browser. Any exception while building or opening jumps past
			// the inner return to the toast branches below.
			if (externalOpenMode) {
				Uri externalUri = null;
				String destUrl = null;
				try {
					if (UriUtils.isHttpUri(uri)) {
						lastUrl = url;
						return false;
					}
					
					// launch in external browser
					externalUri = IntentBuilder.build(uri);
					
					destUrl = externalUri.toString();
		    		try {
		    			PermissionHelper.openInBrowser(view.getContext(), destUrl);
		    		} catch (ActivityNotFoundException e) {
		    			// browser not found
		    			Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
		    		}
		    		
					lastUrl = destUrl;
					return true;
				} catch (Exception e) {
				}
				
				// After a failure, the toast wording depends on how far the code got: the original
				// http URI, the rebuilt external URI if one was made, or else the original URI.
				if (UriUtils.isHttpUri(uri)) {
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.formatArg(UriUtils.getDisplayName(uri))), Toast.LENGTH_SHORT).show();
					
		    		lastUrl = url;
		    		return true;
				} else if (externalUri != null) {
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayName(externalUri)), Toast.LENGTH_SHORT).show();
					
					lastUrl = destUrl;
					return true;
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayName(uri)), Toast.LENGTH_SHORT).show();
				}

	    		// Reached only from the last toast branch, so the failed original URL becomes
	    		// lastUrl.
	    		lastUrl = url;
	    		return true;
			}
			
			if ("file:///android_asset/webkit/".equals(url)) {
				return false;
			}
			// Stands in for the last real URL. If lastUrl has one of the schemes opened outside
			// the WebView, it is routed again through handleUrl. Otherwise it is reloaded in the
			// WebView, so "mailto:x" reopens the mail app while an http page is simply loaded
			// again.
			if ("about:blank".equalsIgnoreCase(url)) {
				// parse the last valid URL and handle it
				Uri lastUri = Uri.parse(lastUrl);
				String lastScheme = lastUri != null ? lastUri.getScheme() : null;
				boolean allowExternal = 
						"andromo".equals(lastScheme) ||
						"tel".equals(lastScheme) ||
						"mailto".equals(lastScheme) ||
						"geo".equals(lastScheme) ||
						"market".equals(lastScheme) ||
						"vnd.youtube".equals(lastScheme) ||
						"sms".equals(lastScheme) ||
						"smsto".equals(lastScheme);
				
				if (allowExternal) {
					handleUrl(view, lastUri);
				} else {
					// go back to the last valid URL
					view.loadUrl(lastUrl);
				}
				return true;
			} else {
				// Every other URL loads in the WebView and becomes the recovery target.
				lastUrl = url;
				return false;
			}
		}
		
		/**
		 * Sets lastUrl before trying, so about:blank recovery can replay it. Any exception counts
		 * as "no app", and the toast appears only for a nonzero message id.
		 */
		private boolean launchIntent(String intentType, Uri uri, int notFoundMessageId) {
			lastUrl = uri.toString();
			try {
				Intent intent = new Intent(intentType, uri);				
			    startActivity(intent);
			    return true;
			} catch (Exception e) {
				// no app found
				if (notFoundMessageId != 0) {
					Toast.makeText(getApplicationContext(), notFoundMessageId, Toast.LENGTH_SHORT).show();
				}
			}

			return false;
		}
		
		/**
		 * The intent comes from PermissionHelper, which builds it for the given scheme; any
		 * failure shows the generic no-app toast.
		 */
		private boolean openExternalUri(Uri uri, String uriScheme) {
			lastUrl = uri.toString();
			try {
				Intent intent = PermissionHelper.createIntent(uri, uriScheme);
				Html160443.this.startActivity(intent);
				return true;
			} catch (Exception e) {
				// intent not found
				Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
			}
			
			return false;
		}
	}
	
	/**
	 * Handles WebView requests that need the app's permission: database quota and geolocation.
	 */
	final class PermissionChromeClient extends WebChromeClient {
		
		/**
		 * Grants twice the estimated size, whatever quota is current, so an estimate of 1,048,576
		 * bytes gets a quota of 2,097,152.
		 */
		@Override
		public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
		    // double the estimated size
		    quotaUpdater.updateQuota(2 * estimatedSize);
		}
		
		/**
		 * Denies when geolocation is off, and allows when both location permissions are already
		 * held; the last argument, false, means the answer isn't remembered. In every other case
		 * it caches the callback and asks the user, and the result arrives in
		 * onRequestPermissionsResult.
		 */
		@Override
		public final void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
			if (!geolocationEnabled)
			{
				// deny without asking
				callback.invoke(origin, false, false);
				return;
			}
			
			if (android.support.v4.content.ContextCompat.checkSelfPermission(Html160443.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&		
				android.support.v4.content.ContextCompat.checkSelfPermission(Html160443.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				callback.invoke(origin, true, false);
				return;
			}
			
			// cache callback
			pendingGeoCallback = callback;
			pendingGeoOrigin = origin;
			
			// When the system wants a rationale shown, OK starts the request, while Cancel or
			// dismissing the dialog denies at once through the cached callback.
			if (ActivityCompat.shouldShowRequestPermissionRationale(Html160443.this, Manifest.permission.ACCESS_FINE_LOCATION) ||
				ActivityCompat.shouldShowRequestPermissionRationale(Html160443.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
				// Show an expanation to the user *asynchronously* -- don't block
				String message = getString(R.string.location_permission_request);
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							// continue with request
							ActivityCompat.requestPermissions(Html160443.this, locationPermissions, 1);
							break;
						case DialogInterface.BUTTON_NEGATIVE:
							// don't allow
							pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
							break;
						}
						return;
					}
				};

				DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// don't allow
						pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
					}
				};

				android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Html160443.this);
				builder.setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).setOnCancelListener(cancelListener).create().show();
				
				return;
			} else {
				// No rationale is needed, so the permission request is made directly.
				ActivityCompat.requestPermissions(Html160443.this, locationPermissions, 1);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
    	// Both clients are attached before the first loadUrl, so the first page load already goes
    	// through the routing and error handling.
    	super.onCreate(savedInstanceState);

		// -1 means unresolved, so the id is resolved once per instance.
		if (configId == -1)
		{
			configId = ConfigResolver.resolve(Html160443.this);
		}
		
		// set title
		setTitleFromResource(R.string.Html160443_activity_title);

		// request access to cookies
		CookieSyncManager.createInstance(this);

    	// initialize web view
        webView = (WebView)findViewById(R.id.webView1);
        webView.setWebChromeClient(new PermissionChromeClient());
        // WebView geolocation is switched on only together with the flag that lets prompts
        // through.
        if (geolocationEnabled) {
        	webView.getSettings().setGeolocationEnabled(true);
        }
 
        webView.setWebViewClient(new PageWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        // Setup database support
        webView.getSettings().setDatabaseEnabled(true);
        // The database path is built from the package name, pointing at this app's own databases
        // folder.
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        // Setup dome storage
        webView.getSettings().setDomStorageEnabled(true);
        // Enable cookies from all sources
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        	// Mixed-content mode and third-party cookies exist only from Lollipop on.
        	webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        // Enable plugins such as Flash
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
    		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }

        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        // On-screen zoom buttons stay hidden while pinch zoom follows zoomEnabled.
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);
 
        // listen to downloads
        webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		    	Intent intent = new Intent(Intent.ACTION_VIEW);
		    	intent.setDataAndType(Uri.parse(url), mimetype);
		    	try {
		    		startActivity(intent);
		    	} catch (ActivityNotFoundException e) {
		    		// no app handles this type, open the link instead
		    		PermissionHelper.openInBrowser(webView.getContext(), url);	
		    	}
			}
        });

	    // default URL
	    String pageName = "";
	    Intent intent = getIntent();
	    if (intent != null) {
	    	// An intent extra can pick a page inside the asset folder.
	    	pageName = intent.getStringExtra("com.bririvio.chistesbuenoswallpapers.NAVIGATION_PAGE");
	    }
	    
	    // Saved WebView state is restored only when no page was requested, so an explicit page
	    // wins over saved state.
	    if ((pageName == null || pageName.equals("")) && savedInstanceState != null) {
        	// restore web view state
        	webView.restoreState(savedInstanceState); 
        } else {
		    // The page name is appended with no separator, so "/about.html" becomes the about.html
		    // file inside this asset folder.
		    String htmlBase = "file:///android_asset/" + "Html160443";
		    String url = null;
		    // An empty page name, or one that isWithinBase rejects, falls back to the default URL
		    // resource.
		    if (pageName != null && !pageName.equals("") && isWithinBase(htmlBase, pageName)) {
		    	// use the page name from intent
		    	url = htmlBase + pageName;
		    } else {
			    // default URL
			    url = getString(R.string.Html160443_webview_content);
		    }
		    
		    // load URL
	    	webView.loadUrl(url);
	    }

	    // initialize ad banner
	    LinearLayout adLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
		AdBanner.show(this, adLayout, AdConfig.AdPlacement.BANNER);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.webview_options_menu, menu);
		// The menu can be created after a load has started, so the loading flag replays the
		// refresh state.
		refreshItem = menu.findItem(R.id.refresh);
		if (loading) {
			startRefreshing();
		}

	    return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/** Handle basic navigation */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back steps through WebView history first; without history, or once the WebView is
	    // destroyed, the activity handles it.
	    if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
	        webView.goBack();
	        return true;
	    }    
	    return super.onKeyDown(keyCode, event);
	}

	/** Handle option menu clicks */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.refresh:
			if (webView != null) {
				// Reloads the last real page rather than the about:blank that replaced a failed
				// load.
				if (currentUrl != null) {
					webView.loadUrl(currentUrl);
				} else { 
					webView.reload();
				}
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	/** Start refreshing action */
	protected final void startRefreshing() {
		// Does nothing until onCreateOptionsMenu has found the refresh item.
		if (refreshItem != null) {
			android.support.v4.view.MenuItemCompat.expandActionView(refreshItem);
		}
	}

	/** Called when the activity is paused */
	@Override
	public void onPause() {
		super.onPause();
		// The reflective call lets the WebView pause its own work, and cookie syncing stops until
		// onResume.
		invokeWebViewMethod("onPause");
		CookieSyncManager.getInstance().stopSync();
		resumed = false;
	}
	
	/** Called when request permission completes */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Other request codes, or a result with no cached callback, go to the superclass.
		if (requestCode != 1 || pendingGeoCallback == null || pendingGeoOrigin == null) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			return;
		}

		// If request is cancelled, the result arrays are empty.
		boolean granted = false;
		// Granted only when the arrays are non-empty and every entry is granted, so [GRANTED,
		// DENIED] and a cancelled empty result both deny.
		if (grantResults.length > 0) {
			granted = true;
			for (int result : grantResults) {
				if (result != PackageManager.PERMISSION_GRANTED) {
					granted = false;
					break;
				}
			}
		}
				
		// The pending fields are cleared after answering, so a later result with the same code
		// goes to the superclass.
		pendingGeoCallback.invoke(pendingGeoOrigin, granted, false);
		pendingGeoCallback = null;
		pendingGeoOrigin = null;
	}

	/** Called when the activity is resumed */
	@Override
	public void onResume() {
		super.onResume();
		invokeWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
		resumed = true;
	}

	/** Called on saving instance */
	@Override
	public void onSaveInstanceState(Bundle outState) {
    	// Saves the WebView's history, which onCreate restores when no page name is passed.
    	if (webView != null) {
        	webView.saveState(outState); 
    	}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
