package com.calreto.tools;

import android.graphics.Bitmap;

import magick.MagickException;

/**
 * Interface for ToolClasses
 * 
 *
 */
public interface CalretoToolBase {

	/**
	 * Executes tool algorithm on image
	 * 
	 * @param originalBitmap Source Bitmap
	 * @param area Some rectangle or circle, which areas limit the working area
	 * @return Changed Bitmap
	 * @throws MagickException If JMagick image can't crop image or composite image
	 */
	public Bitmap execute(Bitmap originalBitmap, CalretoShape area) throws MagickException;

	/**
	 * Returns help image resource id
	 * @return drawable resource id of the help image, or 0 if none
	 */
	public int getDrawableHelpImage();
}
