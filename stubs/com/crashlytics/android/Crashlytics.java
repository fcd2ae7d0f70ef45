// Stand-in for the Crashlytics kit used by Application: crash reporting, not rebuilt.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Crash reporting kit; it reports nothing.
 */
public class Crashlytics implements Kit {
}
