/*
 * Holds bitmap transforms that each build a Matrix and apply it to the whole source through
 * Bitmap.createBitmap with filtering on, returning a new bitmap. The CalretoToolBase methods do
 * nothing here: execute returns its input and getDrawableHelpImage returns 0.
 */
package com.calreto.tools;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Rotate tool. Rotates and flips the whole image
 * 
 *
 */
public class RotateTool implements CalretoToolBase {

	/**
	 * @return the bitmap turned clockwise by degrees
	 */
	public Bitmap executeRotate(Bitmap bitmap, float degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// createBitmap sizes the result to the transformed bounds, so a 90-degree turn of a
		// 960x640 bitmap yields 640x960.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * @return the bitmap mirrored left to right
	 */
	public Bitmap executeFlip(Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.preScale(-1, 1);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Rotating is done by executeRotate and executeFlip, so this changes nothing.
	 */
	@Override
	public Bitmap execute(Bitmap originalBitmap, CalretoShape area) {
		return originalBitmap;
	}

	@Override
	public int getDrawableHelpImage() {
		return 0;
	}
}
