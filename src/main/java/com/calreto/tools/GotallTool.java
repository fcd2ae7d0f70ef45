package com.calreto.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.calreto.gosexyandroidlite.R;

import magick.MagickException;

/**
 * GotallTool
 * 
 * 
 *
 */
public class GotallTool implements CalretoToolBase {

	
	/**
	 * Stretches the selected horizontal band 1.3 times vertically
	 */
	@Override
	public Bitmap execute(Bitmap originalBitmap, CalretoShape rectangleArea) throws MagickException {

		// A 200 px band becomes 260 px tall, so the result is 60 px taller than the source.
		float ratio = 1.3f;
		// The values are image pixels and may come in either order.
		int[] yVals = ((TallLines) rectangleArea).getRelativeYValues();
		// A band reaching past an edge of the image is cut there.
		for (int i = 0; i < yVals.length; i++) {
			yVals[i] = Math.max(0, Math.min(originalBitmap.getHeight(), yVals[i]));
		}
		
		int selectedHeight = Math.abs(yVals[0] - yVals[1]);
		// createBitmap rejects zero height, so a part of no height, above a band at the top edge,
		// below one at the bottom edge or a band of no height, is left out as null.
		int selectedY = Math.min(yVals[0], yVals[1]);
		int bottomHeight = originalBitmap.getHeight() - (selectedY + selectedHeight);
		
		// вырезаем верхнюю не выбранную часть
		Bitmap up = selectedY == 0 ? null : Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), selectedY);
		
		// вырезаем выбранную чаcть
		Bitmap selected = selectedHeight == 0 ? null : Bitmap.createBitmap(originalBitmap, 0, selectedY, originalBitmap.getWidth(), selectedHeight);
		
		// вырезаем нижнюю не выбранную чась
		Bitmap bottom = bottomHeight == 0 ? null : Bitmap.createBitmap(originalBitmap, 0, selectedY + selectedHeight, originalBitmap.getWidth(), bottomHeight);
		
		// увеличиваем выбранную часть
		int stretchedHeight = (int)(selectedHeight * ratio);
		if (selected != null) {
			selected = Bitmap.createScaledBitmap(selected, selected.getWidth(), stretchedHeight, false);
		}
		
		// целиковая картина
		int newHeight = selectedY + stretchedHeight + bottomHeight;
		// getConfig keeps the source pixel format for the new bitmap.
		Bitmap result = Bitmap.createBitmap(originalBitmap.getWidth(), newHeight, originalBitmap.getConfig());
		
		// рисуем все части в итоговую картину
		Canvas canvas = new Canvas(result);
		// Parts are drawn top to bottom, each starting where the previous one ends.
		if (up != null) {
			canvas.drawBitmap(up, 0, 0, null);
		}
		if (selected != null) {
			canvas.drawBitmap(selected, 0, selectedY, null);
		}
		if (bottom != null) {
			canvas.drawBitmap(bottom, 0, selectedY + stretchedHeight, null);
		}
		return result;
	}

	@Override
	public int getDrawableHelpImage() {
		return R.drawable.helpimagegotall;
	}
}
