/*
 * Stores a bitmap passed at construction and a filter type set through setFilterType. execute
 * ignores both and returns null, and getDrawableHelpImage returns 0, meaning no help image.
 */
package com.calreto.tools;

import android.graphics.Bitmap;

import magick.MagickException;

public class FilterTool implements CalretoToolBase {
	
	private Bitmap originalBitmap;
	private int filterType;
	
	public FilterTool(Bitmap originalBitmap){
		this.originalBitmap = originalBitmap;
	}
	
	public void setFilterType(int filterType){
		this.filterType = filterType;
	}
	
	@Override
	public Bitmap execute(Bitmap originalBitmap, CalretoShape selectedArea) throws MagickException {
		return null;
	}

	@Override
	public int getDrawableHelpImage() {
		return 0;
	}

}
