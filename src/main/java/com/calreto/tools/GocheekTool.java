/*
 * Bulges the part of the image inside a circle. The bitmap is turned into a JMagick image, cropped
 * to the circle's bounding square in image pixels, and the crop is imploded by a negative amount,
 * which ImageMagick applies outward. The crop is then composited back at the same corner and
 * converted back to a Bitmap. The amount grows with the bitmap's size.
 */
package com.calreto.tools;

import android.graphics.Bitmap;

import com.calreto.gosexyandroidlite.R;

import fakeawt.Rectangle;

import magick.MagickException;
import magick.MagickImage;
import magick.util.MagickBitmap;

/**
 * Gocheek tool. Applies a negative implode to the area inside the circle
 * 
 *
 */
public class GocheekTool implements CalretoToolBase {

	@Override
	public Bitmap execute(Bitmap originalBitmap, CalretoShape circleArea) throws MagickException {
		
		int implodeDegree;
		int height = originalBitmap.getHeight();
		int width = originalBitmap.getWidth();
		
		// Amounts by size: both sides under 1000 give -15, otherwise a side from 1000 to 2000
		// gives -30, otherwise a side over 2000 gives -45. For example, 1500 by 3000 takes -30,
		// because the height test comes before the width test.
		if ((height < 1000 && width < 1000)) {
			implodeDegree = -15;
		} else if ((height >= 1000 && height <= 2000)
				|| (width >= 1000 && width <= 2000)) {
			implodeDegree = -30;
		} else if ((height > 2000 || width > 2000)) {
			implodeDegree = -45;
		} else {
			implodeDegree = -40;
		}

		MagickImage img = MagickBitmap.fromBitmap(originalBitmap);
		
		Rectangle rectArea =((Circle) circleArea).getMinimumRectangle(); 

		MagickImage selectedArea = img.cropImage(rectArea);
		
		// Dividing by 100.0 turns the amount into a fraction, so -15 becomes -0.15.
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
		return R.drawable.helpimagegocheek;
	}

}
