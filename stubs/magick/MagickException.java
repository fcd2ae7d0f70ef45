// Stand-in for the JMagick exception used by the tools: a plain checked exception.
package magick;

/**
 * Thrown when an image operation cannot be done.
 */
public class MagickException extends Exception {

	public MagickException(String message) {
		super(message);
	}
}
