// Stand-in for the UserVoice helpdesk used by the app: opens the configured site in a browser.
package com.uservoice.uservoicesdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The helpdesk.
 */
public class UserVoice {

	private static Config config;

	public static void init(Config config, Context context) {
		UserVoice.config = config;
	}

	/**
	 * Opens the configured site.
	 */
	public static void launchContactUs(Context context) {
		// Opens a browser page, not the SDK's in-app contact form.
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://" + config.site)));
	}
}
