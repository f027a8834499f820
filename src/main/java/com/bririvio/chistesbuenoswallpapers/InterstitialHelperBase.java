package com.bririvio.chistesbuenoswallpapers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Holds one pending action that runs once, either at once or after the interstitial closes or
 * fails.
 */
public abstract class InterstitialHelperBase {
	
	public static class AudioServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent intent)
		{
			// Only intents with the expected action are handled.
			if (intent == null || !"".equals(intent.getAction())) return;

			String stateValue = intent.getStringExtra("");
			// valueOf throws on a null or unknown state name.
			Playback.PlaybackState state = Playback.PlaybackState.valueOf(stateValue);
			switch (state)
			{
				case Paused:
					// When playback was pending, a pause stores the item and clears the flag.
					if (pendingPlayback)
					{
						pendingAudio = (AudioItem) intent.getParcelableExtra("");
						pendingPlayback = false;
					}
					break;
				default:
			}
		}
	}

	static AudioServiceReceiver audioReceiver;
	static Context appContext;
	static android.support.v4.content.LocalBroadcastManager localBroadcastManager;
	static AudioItem pendingAudio;
	static boolean pendingPlayback;
	private Runnable pendingAction;
	boolean ready = true;

	/**
	 * Runs the action at most once, because it is cleared after running.
	 */
	private void runPendingAction() {
		if (pendingAction != null) {
			pendingAction.run();
			pendingAction = null;
		}
	}
	
	/** Gets a value indicating whether the ad is available. */
	protected abstract boolean isAvailable();
	
	/** Gets a value indicating whether the ad can show for the specified activity */
	protected abstract boolean canShowFor(Activity activity);
	
	/** Shows an interstitial ad; the action runs right away or once the ad is closed */
	public final boolean show(Runnable action) {
		// The action runs now when the state is idle, not loaded or loading. Otherwise onDismissed
		// or onFailed runs it. It never runs twice even if both checks pass. Returns isLoaded().
		boolean result = false;
		
		pendingAction = action;
		if (getState() == ShowState.IDLE) {
			runPendingAction();
			AdBanner.reload();
		}
		
		result = isLoaded();
		if (!result || getState() == ShowState.LOADING) {
			runPendingAction();
			AdBanner.reload();
		}
		
		return result;
	}
	
	protected abstract int getState();
	
	/** Gets a value indicating whether the ad is ready. */
	protected abstract boolean isReady();
	
	/** Gets a value indicating whether the ad is loaded. */
	protected abstract boolean isLoaded();
	
	/** Loads an interstitial ad, if applicable. */
	protected abstract void load();

	/** Called when the ad is hidden */
	protected void onHidden() {
	}
	
	/** Called when the ad is dismissed */
	protected final void onDismissed() {
		// The banner reloads whether or not the deferred action ran.
		if (getState() == ShowState.DISMISSED || getState() == ShowState.FAILED) {
			runPendingAction();
		}
		
		AdBanner.reload();
	}
	
	/** Called when the ad failed to load */
	protected final void onFailed() {
		if (getState() == ShowState.FAILED) {
			runPendingAction();
		}
		
		AdBanner.reload();
	}

}
