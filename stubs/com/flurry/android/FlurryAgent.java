// Stand-in for the Flurry analytics agent used by the activities: it only writes log lines.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

/**
 * Analytics: each call writes one log line instead of reporting.
 */
public class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	public static void init(Context context, String apiKey) {
		Log.i(TAG, "init");
	}

	public static void onStartSession(Context context, String apiKey) {
		Log.i(TAG, "session start");
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "session end");
	}

	public static void logEvent(String event) {
		Log.i(TAG, "event: " + event);
	}
}
