/*
 * Cuts the bitmap down to the area of a CropRectangle. execute casts the shape to CropRectangle,
 * so any other shape throws ClassCastException. Bitmap.createBitmap throws if the rectangle
 * reaches past the bitmap's edges.
 */
package com.calreto.tools;

import android.graphics.Bitmap;

import fakeawt.Rectangle;

import magick.MagickException;

/**
 * Crop tool. Crop image which selected by CropRectangle
 * 
 *
 */
public class CropTool implements CalretoToolBase {

	@Override
	public Bitmap execute(Bitmap originalBitmap, CalretoShape rectangleArea) throws MagickException {
		
		Rectangle selectedArea = ((CropRectangle) rectangleArea).getRelativeRectangle();
		return Bitmap.createBitmap(originalBitmap, selectedArea.x, selectedArea.y, selectedArea.width, selectedArea.height);
	}

	@Override
	public int getDrawableHelpImage() {
		// Zero means this tool has no help image.
		return 0;
	}

}
