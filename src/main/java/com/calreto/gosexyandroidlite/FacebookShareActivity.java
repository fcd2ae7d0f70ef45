package com.calreto.gosexyandroidlite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Shares the current image with the Facebook app, then closes. It shows no screen.
 */
public class FacebookShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, EntryActivity.CURRENT_IMG_URI);
        shareIntent.setPackage("com.facebook.katana");

        // Resolving the intent first avoids the ActivityNotFoundException that startActivity
        // throws when no activity matches the package.
        if (!getPackageManager().queryIntentActivities(shareIntent, 0).isEmpty()) {
            startActivity(shareIntent);
        } else {
            Toast.makeText(getApplicationContext(), "Ooops! Facebook App not found .", Toast.LENGTH_SHORT).show();
        }
        // Runs on both branches, so this activity never stays on the back stack after onCreate.
        finish();
    }
}
