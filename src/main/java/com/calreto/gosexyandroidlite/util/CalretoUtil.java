/*
 * Wraps the single private SharedPreferences file named Application.PrefName in typed save and get
 * helpers, and loads pictures from content URIs either whole or downsampled and turned upright.
 * getRotatedBitmapFromUri opens the URI three times: once for the size alone, once for the sampled
 * decode and once for the EXIF orientation. It then passes any right-angle turn to RotateTool.
 * Every helper takes a Context and keeps no state of its own.
 */
package com.calreto.gosexyandroidlite.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.media.ExifInterface;
import android.util.Log;

import com.calreto.gosexyandroidlite.Application;
import com.calreto.tools.RotateTool;

import java.io.IOException;
import java.io.InputStream;

/**
 * Static helpers for preferences, image loading and ads
 * 
 *
 */
public class CalretoUtil {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(Application.PrefName, Context.MODE_PRIVATE);
	}

	public static void savePreference(Context context, String key, boolean value) {
		// commit writes synchronously, so a read straight after this call sees the new value.
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static void savePreference(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}

	public static boolean getBoolPreference(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static int getIntPreference(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	/**
	 * @return the whole image at uri, not scaled
	 */
	public static Bitmap getBitmapFromUri(Context context, Uri uri) throws IOException {
		InputStream in = context.getContentResolver().openInputStream(uri);
		// decodeStream returns null when the data is not a decodable image, and that null is
		// passed on to the caller.
		Bitmap bitmap = BitmapFactory.decodeStream(in);
		in.close();
		return bitmap;
	}

	/**
	 * Loads the image with its longer side at most 2048 px, halved once more for each
	 * imageResizeCounter, and turns it upright by its EXIF orientation.
	 * 
	 * @return the bitmap, or null if uri can't be read
	 */
	public static Bitmap getRotatedBitmapFromUri(Context context, Uri uri, int imageResizeCounter) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// In bounds-only mode decodeStream allocates no pixels and only fills outWidth and
			// outHeight.
			options.inJustDecodeBounds = true;
			InputStream in = context.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();

			int sample = 1;
			// Doubles sample until the longer side divided by it is at most 2048. Example: for
			// 5000x3000, 5000/1 and 5000/2 are both above 2048, while 5000/4 = 1250 is not, so
			// sample ends at 4.
			while (Math.max(options.outWidth, options.outHeight) / sample > 2048) {
				sample *= 2;
			}
			// Each step of imageResizeCounter shifts the sample left by one, which halves both
			// sides again and keeps the value a power of two. Example: sample 4 with counter 1
			// gives 8.
			options.inSampleSize = sample << imageResizeCounter;
			options.inJustDecodeBounds = false;
			in = context.getContentResolver().openInputStream(uri);
			// Uses a new stream, because the bounds pass has already read through the first one.
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();

			in = context.getContentResolver().openInputStream(uri);
			// A missing orientation tag yields ORIENTATION_NORMAL, which maps to 0 degrees.
			int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			in.close();

			int degrees = 0;
			// Only the three pure rotations are mapped. Mirrored or transposed orientations leave
			// degrees at 0, and the bitmap is returned as decoded.
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				degrees = 90;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				degrees = 180;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				degrees = 270;
			}
			if (degrees == 0) {
				return bitmap;
			}
			return new RotateTool().executeRotate(bitmap, degrees);
		} catch (Exception e) {
			// Any failure from opening, decoding, reading the EXIF data or rotating is logged here
			// and becomes a null return.
			Log.e("CalretoUtil", "Can't read " + uri, e);
			return null;
		}
	}

	/**
	 * Where the full app shows an interstitial ad. Ads are not rebuilt, so this only logs.
	 */
	public static void showInterstitial(Activity activity) {
		Log.d("CalretoUtil", "Interstitial ad would show here");
	}
}
