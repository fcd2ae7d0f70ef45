package com.calreto.tools;

import android.content.Context;
import android.view.View;

/**
 * Base class for all drawable shapes in the editor
 * 
 *
 */
public class CalretoShape extends View {

	/**
	 * All sizes stay 0 until setCoordsCalculationValues runs. Conversions to image pixels divide
	 * by the image view sizes.
	 */
	protected int frameHeight;
	protected int frameWidth;
	protected int imageViewHeight;
	protected int imageViewWidth;
	protected int imageHeight;
	protected int imageWidth;
	/**
	 * The shape position in frame pixels.
	 */
	protected int x, y;

	public CalretoShape(Context context) {
		super(context);
	}

	public int getShapeX() {
		return x;
	}
	
	public int getShapeY() {
		return y;
	}
	
	/**
	 * Sets initial values
	 * 
	 * @param frameWidth EditorFrameLayout width size
	 * @param frameHeight EditorFrameLayout height size
	 * @param imageViewWidth ImageView width size
	 * @param imageViewHeight ImageView height size
	 * @param imageWidth Real image width
	 * @param imageHeight Real image height
	 */
	public void setCoordsCalculationValues(int frameWidth, int frameHeight,
			int imageViewWidth, int imageViewHeight, int imageWidth,
			int imageHeight) {
		// Call this after layout and before a tool converts the shape to image pixels.
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
		this.imageViewHeight = imageViewHeight;
		this.imageViewWidth = imageViewWidth;
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
	}
}
