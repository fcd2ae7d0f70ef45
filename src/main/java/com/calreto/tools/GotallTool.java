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
		
		int selectedHeight = Math.abs(yVals[0] - yVals[1]);
		// createBitmap rejects zero height, so the band must start below the top edge and end
		// above the bottom one.
		int selectedY = Math.min(yVals[0], yVals[1]);
		
		// вырезаем верхнюю не выбранную часть
		Bitmap up = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), selectedY);
		
		// вырезаем выбранную чаcть
		Bitmap selected = Bitmap.createBitmap(originalBitmap, 0, selectedY, originalBitmap.getWidth(), selectedHeight);
		
		// вырезаем нижнюю не выбранную чась
		Bitmap bottom = Bitmap.createBitmap(originalBitmap, 0, selectedY + selectedHeight, originalBitmap.getWidth(), originalBitmap.getHeight() - (selectedY + selectedHeight));
		
		// увеличиваем выбранную часть
		selected = Bitmap.createScaledBitmap(selected, selected.getWidth(), (int)(selectedHeight * ratio), false);
		
		// целиковая картина
		int newHeight = up.getHeight() + selected.getHeight() + bottom.getHeight();
		// getConfig keeps the source pixel format for the new bitmap.
		Bitmap result = Bitmap.createBitmap(originalBitmap.getWidth(), newHeight, originalBitmap.getConfig());
		
		// рисуем все части в итоговую картину
		Canvas canvas = new Canvas(result);
		// Parts are drawn top to bottom, each starting where the previous one ends.
		canvas.drawBitmap(up, 0, 0, null);
		canvas.drawBitmap(selected, 0, up.getHeight(), null);
		canvas.drawBitmap(bottom, 0, up.getHeight() + selected.getHeight(), null);
		return result;
	}

	@Override
	public int getDrawableHelpImage() {
		return R.drawable.helpimagegotall;
	}
}
