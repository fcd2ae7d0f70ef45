// Stand-in for Fabric used by Application: it only writes a log line.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * Starts kits; here it only logs them.
 */
public class Fabric {

	public static void with(Context context, Kit... kits) {
		Log.i("Fabric", "with " + kits.length + " kit(s)");
	}
}
