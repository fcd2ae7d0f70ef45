package com.calreto.gosexyandroidlite.util;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.calreto.gosexyandroidlite.R;
import com.calreto.tools.Circle;

/**
 * Moves and resizes the circle shape by touch
 * 
 *
 */
public class CircleOnTouchListener implements View.OnTouchListener {
	
	private FrameLayout editorFrame;
	/**
	 * The circle is always the frame's third child. Each change replaces it with a new Circle
	 * instead of moving it.
	 */
	private final int SHAPE_INDEX = 2;
	private boolean isDown = true;
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		editorFrame = (FrameLayout) view;
		
		if (editorFrame.getChildAt(SHAPE_INDEX) == null)
			return false;
		
		// Exact class match, so a subclass of Circle is ignored.
		if (editorFrame.getChildAt(SHAPE_INDEX).getClass() != Circle.class)
			return false;

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			isDown = true;
			return true;
		}

		// A second pointer going down or up, or a pointer going up, stops one-finger dragging
		// until the next ACTION_DOWN.
		if (event.getAction() == MotionEvent.ACTION_POINTER_2_DOWN || event.getAction() == MotionEvent.ACTION_POINTER_2_UP
				|| event.getAction() == MotionEvent.ACTION_POINTER_UP) {
			isDown = false;
			return false;
		}

		// Two fingers put the centre at their midpoint and set the radius to a quarter of their
		// distance, so fingers 200 px apart give r = 50.
		if (event.getPointerCount() == 2 && event.getAction() == MotionEvent.ACTION_MOVE) {
			double x0 = event.getX(0);
			double y0 = event.getY(0);
			double x1 = event.getX(1);
			double y1 = event.getY(1);

			int xCenter = (int) ((x0 + x1) / 2);
			int yCenter = (int) ((y0 + y1) / 2);
			int r = (int) (Math.sqrt(Math.pow((Math.abs(x0 - x1)), 2)
					+ Math.pow((Math.abs(y0 - y1)), 2)) / 4);

			if (isInsideOfImageView(xCenter, yCenter, r)) {
				// x, y are centers;
				editorFrame.removeViewAt(SHAPE_INDEX);
				// addView appends, so the new Circle only lands back at SHAPE_INDEX while the
				// frame holds exactly three children.
				editorFrame.addView(new Circle(editorFrame.getContext(),
						xCenter, yCenter, r));
				return false;
			}
			
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && isDown) {
			
			int x = (int) event.getX();
			int y = (int) event.getY();
			// A one-finger drag keeps the current radius and moves the centre to the finger.
			int lastRadius = ((Circle) editorFrame.getChildAt(SHAPE_INDEX)).getRadius();
			
			if (isInsideOfImageView(x, y, lastRadius)) {
				editorFrame.removeViewAt(SHAPE_INDEX);
				editorFrame.addView(new Circle(editorFrame.getContext(), x, y, lastRadius));
			}
			return true;
		}
		return false;
	}

	/**
	 * Checks whether the whole circle lies within the image view
	 * 
	 * @param x X coord center of circle
	 * @param y Y coord center of circle
	 * @param r Radius of circle
	 * @return True is inside, otherwise - false
	 */
	private boolean isInsideOfImageView(int x, int y, int r) {
		// Margins are half the size difference between frame and image view. With frame width
		// 1080, view width 880 and r = 50, x may range from 150 to 930.
		boolean isInside = true;
		
		View imageView = editorFrame.findViewById(R.id.image_view);
		View frame = editorFrame;

		int verticalBlankSpace = (frame.getWidth() - imageView.getWidth()) / 2;
		int horizontalBlankSpace = (frame.getHeight() - imageView.getHeight()) / 2;
		
		int blankX = verticalBlankSpace + r;
		int blankY = horizontalBlankSpace + r;
		

		if ((x < blankX) || (x > frame.getWidth() - blankX)) {
			isInside = false;
		}
		if ((y < blankY) || (y > frame.getHeight() - blankY)) {
			isInside = false;
		}
		return isInside;
	}
}
