/*
 * Pinches the part of the image inside a circle inward. The bitmap is turned into a JMagick image,
 * cropped to the circle's bounding square in image pixels, and the crop is imploded by a positive
 * amount. The crop is then composited back at the same corner and converted back to a Bitmap. The
 * amount grows with the bitmap's size.
 */
package com.calreto.tools;

import android.graphics.Bitmap;

import com.calreto.gosexyandroidlite.R;

import fakeawt.Rectangle;

import magick.MagickException;
import magick.MagickImage;
import magick.util.MagickBitmap;

/**
 * GofitTool 
 * Implode degree
 * < 1000 - +22.5
 * >= 1000 && <= 2000 + 45
 * 
 * > 2000 + 60
 * 
 *
 */
public class GofitTool implements CalretoToolBase {

	@Override
	public Bitmap execute(Bitmap originalBitmap, CalretoShape circleArea) throws MagickException {
		
		double implodeDegree;
		int height = originalBitmap.getHeight();
		int width = originalBitmap.getWidth();
		
		// Amounts by size: both sides under 1000 give 22.5, otherwise a side from 1000 to 2000
		// gives 45, otherwise a side over 2000 gives 60. For example, 800 by 2500 fails the first
		// two tests and reaches 60 through the width.
		if ((height < 1000 && width < 1000)) {
			implodeDegree = 22.5;
		} else if ((height >= 1000 && height <= 2000)
				|| (width >= 1000 && width <= 2000)) {
			implodeDegree = 45;
		} else if ((height > 2000 || width > 2000)) {
			implodeDegree = 60;
		} else {
			implodeDegree = 40;
		}

		MagickImage img = MagickBitmap.fromBitmap(originalBitmap);
		
		Rectangle rectArea =((Circle) circleArea).getMinimumRectangle(); 

		MagickImage selectedArea = img.cropImage(rectArea);
		
		// 22.5 / 100.0 gives an implode amount of 0.225.
		selectedArea = selectedArea.implodeImage(implodeDegree / 100.0);

		boolean isCompositeSuccess = img.compositeImage(40, selectedArea, rectArea.x, rectArea.y);

		// A failed composite becomes a MagickException, so the caller gets no bitmap back.
		if (!isCompositeSuccess) {
			throw new MagickException("Composite not successful");
		}
		return MagickBitmap.ToBitmap(img);
	}

	@Override
	public int getDrawableHelpImage() {
		return R.drawable.helpimagegofit;
	}

}
