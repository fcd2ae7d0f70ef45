// Stand-in for the JMagick Bitmap bridge used by the tools: a small working replacement.
package magick.util;

import android.graphics.Bitmap;

import magick.MagickImage;

/**
 * Converts between Android bitmaps and MagickImage pixels.
 */
public class MagickBitmap {

	/**
	 * @return An image holding the ARGB pixels of the bitmap
	 */
	public static MagickImage fromBitmap(Bitmap bitmap) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		return new MagickImage(pixels, w, h);
	}

	/**
	 * @return An ARGB_8888 bitmap of the image's pixels
	 */
	public static Bitmap ToBitmap(MagickImage image) {
		return Bitmap.createBitmap(image.getPixels(), image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
	}
}
