/*
 * Marks a horizontal band between y1 and y2 as a translucent red stroked rectangle across the
 * frame, for GotallTool to stretch. The view installs its own touch listener: one finger drags the
 * band and keeps its height, and two fingers centre it at their midpoint and set the half-height
 * to a fifth of their distance. getRelativeYValues converts the band edges to image rows, using
 * the sizes from setCoordsCalculationValues, so that call must come first. That call also replaces
 * the frameWidth given to the constructor.
 */
package com.calreto.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * TallLines class. Represents object onscreen that shows 
 * particular area for changing  
 * 
 *
 */
public class TallLines extends CalretoShape {
	
	private final Paint paint;
	
	/**
	 * Band edges in frame coordinates; after any touch move, y1 is above y2.
	 */
	private int y1, y2;
	/**
	 * Set by ACTION_DOWN and cleared by pointer events; one-finger dragging happens only while it
	 * is true.
	 */
	private boolean isDown;
	
	public TallLines(Context context, int y1, int y2, int width) {
		super(context);
		this.y1 = y1;
		this.y2 = y2;
		this.frameWidth = width;
		paint = createConfiguredPaint();
		setFocusable(true);
		setOnTouchListener(new RectOnTouchListener());
	}

	private Paint createConfiguredPaint() {
		Paint paint = new Paint();
		paint.setColor(Color.RED);
		paint.setAlpha(180);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setAntiAlias(true);
		paint.setDither(true);
		return paint;
	}
	
	/**
	 *   
	 *  y1 and y2 are drop in parent coordinates
	 *  
	 * @return int[] of Y coords of TallLines without deviations of ImageView size and frame size
	 */
	public int[] getRelativeYValues() {
		// Removing the top margin of the centred image view and scaling by the image ratio gives
		// image rows. For example, with a frame 1200 high and a view 1000 high, y1 300 becomes
		// 200, and an image 2000 high doubles that to 400.
		int relativeY1 = y1 - (frameHeight - imageViewHeight) / 2;
		int relativeY2 = y2 - (frameHeight - imageViewHeight) / 2;
		
		double yRatio = imageHeight / (double) imageViewHeight;
	
		return new int[] {(int) (relativeY1 * yRatio), (int) (relativeY2 * yRatio)};
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Extending 5 pixels past each side puts the left and right edges of the 6-pixel stroke
		// outside the view, so only the two horizontal lines show.
		canvas.drawRect(-5, y1, frameWidth + 5, y2, paint);
	}
	
	private class RectOnTouchListener implements OnTouchListener {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				isDown = true;
				return true;
			}

			// A second pointer going down or up, or a pointer going up, ends dragging, and the
			// event is consumed.
			if (event.getAction() == MotionEvent.ACTION_POINTER_2_DOWN || event.getAction() == MotionEvent.ACTION_POINTER_2_UP || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
				isDown = false;
				return true;
			}

			if (event.getPointerCount() == 2 && event.getAction() == MotionEvent.ACTION_MOVE) {

				double y0 = event.getY(0);
				double y1 = event.getY(1);

				int yCenter = (int) ((y0 + y1) / 2);
				// Fingers 300 pixels apart give a half-height of 60, so the band is 120 tall;
				// anything under 115 apart is raised to 22, so the band is 44 tall.
				int halfHeight = (int) (Math.abs(y0 - y1) / 5);
				if (halfHeight <= 22) {
					halfHeight = 22;
				}
				Log.d("__half = ", String.valueOf(halfHeight));
				TallLines.this.y1 = yCenter - halfHeight;
				TallLines.this.y2 = yCenter + halfHeight;
				
				// Redraws with the new edges; this branch does not consume the event and falls
				// through to return false.
				invalidate();
				
			} else if(event.getAction() == MotionEvent.ACTION_MOVE && event.getPointerCount() ==1 && isDown){
				// The finger becomes the band's centre and the height is kept. For example, with
				// y1 100 and y2 200, a finger at 400 moves the band to 350..450.
				int halfHeight = Math.abs(TallLines.this.y1 - TallLines.this.y2) / 2;
				TallLines.this.y1 = (int) (event.getY() - halfHeight);
				TallLines.this.y2 = (int) (event.getY() + halfHeight);
				
				invalidate();
				return true;
			}
			return false;
		}
	}
}
