/*
 * Draws a circular selection as a red anti-aliased outline, centred at x, y with radius r in frame
 * coordinates. getMinimumRectangle maps the circle's bounding square into image pixel coordinates
 * for the implode tools. It uses the sizes passed to setCoordsCalculationValues, so that call must
 * come first, because the ratios divide by the image view size.
 */
package com.calreto.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import fakeawt.Rectangle;

/**
 * Represents circle
 * 
 *
 */
public class Circle extends CalretoShape {
	
	private int r;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public Circle(Context context, int x, int y, int r) {
		super(context);
		this.r = r;
		this.x = x;
		this.y = y;
		paint.setColor(Color.RED);
		paint.setStyle(Paint.Style.STROKE);
	}
		
	/**
	 * 
	 * @return Minimal rectangle that includes all points of a circle
	 */
	public Rectangle getMinimumRectangle(){
		
		// Subtracting half of the frame's extra size removes the margin around the centred image
		// view. For example, with a frame 1080 wide, a view 1000 wide, centre x 300 and r 50, the
		// result is 300 - 50 - 40 = 210.
		int x = this.x - r - (frameWidth - imageViewWidth) / 2;
		int y = this.y - r - (frameHeight - imageViewHeight) / 2;
		double xRatio = imageWidth / (double) imageViewWidth;
		double yRatio = imageHeight / (double) imageViewHeight;
		x *= xRatio;
		y *= yRatio;
		// The side is scaled by xRatio alone, so the result stays a square. Continuing the
		// example, an image 2000 wide gives xRatio 2, so x is 420 and the side is 200.
		int len = (int) (r * 2 * xRatio);
		
		return new Rectangle(x, y, len, len);
	}
	

	public int getRadius(){
		return r;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawCircle(x, y, r, paint);
	}
}
