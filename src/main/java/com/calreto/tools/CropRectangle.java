/*
 * A CalretoShape view that draws a translucent red rectangle outline at x, y with a fixed width
 * and height, all in frame pixels. A one-finger drag moves it without resizing it.
 * getRelativeRectangle converts it to image pixels, using the frame, image-view and image sizes
 * stored in the superclass.
 */
package com.calreto.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import fakeawt.Rectangle;

/**
 * Rectangle that selects the area to crop. One finger moves it.
 * 
 *
 */
public class CropRectangle extends CalretoShape {

	private final Paint paint = new Paint();

	private int width, height;

	/**
	 * x, y, width and height are in frame pixels.
	 */
	public CropRectangle(Context context, int x, int y, int width, int height) {
		super(context);
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		paint.setColor(Color.RED);
		paint.setAlpha(180);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6);
		paint.setAntiAlias(true);
		setFocusable(true);
		setOnTouchListener(new RectOnTouchListener());
	}

	/**
	 * Needs setCoordsCalculationValues first.
	 * 
	 * @return the rectangle in image pixels
	 */
	public Rectangle getRelativeRectangle() {
		// Removes half the spare frame space around the image view. Example: a 680-high frame
		// holding a 320-high view gives an offset of 180, so frame y 315 becomes 135.
		int x = this.x - (frameWidth - imageViewWidth) / 2;
		int y = this.y - (frameHeight - imageViewHeight) / 2;
		// The ratios scale view pixels to image pixels. Example: a 960-wide image shown 480 wide
		// gives xRatio 2.0, so x 85 becomes 170 and width 230 becomes 460. The int casts truncate.
		double xRatio = imageWidth / (double) imageViewWidth;
		double yRatio = imageHeight / (double) imageViewHeight;
		return new Rectangle((int) (x * xRatio), (int) (y * yRatio), (int) (width * xRatio), (int) (height * yRatio));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawRect(x, y, x + width, y + height, paint);
	}

	private class RectOnTouchListener implements OnTouchListener {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Returning true for ACTION_DOWN claims the gesture. Without it, the MOVE events that
			// follow would not reach this listener.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				return true;
			}
			// Dragging keeps the size and centres the rectangle on the finger.
			if (event.getAction() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
				x = (int) event.getX() - width / 2;
				y = (int) event.getY() - height / 2;
				invalidate();
				return true;
			}
			return false;
		}
	}
}
