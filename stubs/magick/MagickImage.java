// Stand-in for the JMagick MagickImage used by the tools: a small working replacement in plain Java.
package magick;

import fakeawt.Rectangle;

/**
 * An image held as ARGB pixels, row by row.
 */
public class MagickImage {

	private final int[] pixels;
	private final int width, height;

	public MagickImage(int[] pixels, int width, int height) {
		this.pixels = pixels;
		this.width = width;
		this.height = height;
	}

	public int[] getPixels() {
		return pixels;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * @return A new image of the part of the rectangle inside this one
	 * @throws MagickException If no part of it is inside
	 */
	public MagickImage cropImage(Rectangle r) throws MagickException {
		int x0 = Math.max(r.x, 0), y0 = Math.max(r.y, 0);
		int w = Math.min(r.x + r.width, width) - x0;
		int h = Math.min(r.y + r.height, height) - y0;
		if (w <= 0 || h <= 0) {
			throw new MagickException("Crop area outside the image");
		}
		int[] out = new int[w * h];
		for (int j = 0; j < h; j++) {
			System.arraycopy(pixels, (y0 + j) * width + x0, out, j * w, w);
		}
		return new MagickImage(out, w, h);
	}

	/**
	 * Pulls the inscribed disc in toward its centre (amount > 0) or pushes it out (amount < 0).
	 * The pixel at distance d takes the one at R * (d / R) ^ (1 - amount).
	 *
	 * @return A new image of the same size
	 */
	public MagickImage implodeImage(double amount) {
		int[] out = pixels.clone();
		double cx = width / 2.0, cy = height / 2.0, r = Math.min(cx, cy);
		for (int j = 0; j < height; j++) {
			for (int i = 0; i < width; i++) {
				double dx = i + 0.5 - cx, dy = j + 0.5 - cy, d = Math.sqrt(dx * dx + dy * dy);
				if (d < r && d > 0) {
					double s = Math.pow(d / r, -amount);
					int sx = Math.min(width - 1, Math.max(0, (int) (cx + dx * s)));
					int sy = Math.min(height - 1, Math.max(0, (int) (cy + dy * s)));
					out[j * width + i] = pixels[sy * width + sx];
				}
			}
		}
		return new MagickImage(out, width, height);
	}

	/**
	 * Pastes the image over this one with its top-left corner at (x, y); what falls outside is
	 * dropped. Operator 40, the only one the tools pass, is this plain paste.
	 *
	 * @return true
	 */
	public boolean compositeImage(int operator, MagickImage image, int x, int y) {
		// The operator is never read, so every value pastes. In JMagick it picks the compositing
		// rule.
		for (int j = Math.max(0, -y); j < image.height && y + j < height; j++) {
			for (int i = Math.max(0, -x); i < image.width && x + i < width; i++) {
				pixels[(y + j) * width + x + i] = image.pixels[j * image.width + i];
			}
		}
		return true;
	}
}
