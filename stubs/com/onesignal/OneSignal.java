// Stand-in for OneSignal used by Application: push messages, not rebuilt; it writes a log line.
package com.onesignal;

import android.content.Context;
import android.util.Log;

/**
 * Push messages.
 */
public class OneSignal {

	public static Builder startInit(Context context) {
		return new Builder();
	}

	/**
	 * Settings for init.
	 */
	public static class Builder {

		public void init() {
			Log.i("OneSignal", "init");
		}
	}
}
