// Stand-in for the small AWT-like Rectangle used by the tools: a plain value class.
package fakeawt;

/**
 * An area of an image: top-left corner and size, in pixels.
 */
public class Rectangle {

	public int x, y, width, height;

	public Rectangle(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
