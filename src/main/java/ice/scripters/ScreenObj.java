/*
 * Reads screen size and colour depth once, at construction, and keeps them as strings for scripts.
 */
package ice.scripters;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.image.ColorModel;

public final class ScreenObj {

	//properties availHeight, availWidth, height, pixelDepth, width, colorDepth

	String availHeight;
	String availWidth;
	String height;
	String width;
	String pixelDepth;
	String colorDepth;

	public ScreenObj() {
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension dim = toolkit.getScreenSize();
		height = String.valueOf(dim.height);
		// The available size is copied from the full screen size, with nothing subtracted.
		availHeight = height;
		width = String.valueOf(dim.width);
		availWidth = width;
		ColorModel cmodel = toolkit.getColorModel();
		// Pixel and colour depth both come from the default colour model's bits per pixel, e.g.
		// "24".
		pixelDepth = String.valueOf(cmodel.getPixelSize());
		colorDepth = String.valueOf(cmodel.getPixelSize());
	}

	public String getAvailHeight() {
		return availHeight;
	}

	public String getAvailWidth() {
		return availWidth;
	}

	public String getColorDepth() {
		return colorDepth;
	}

	public String getHeight() {
		return height;
	}

	public String getPixelDepth() {
		return pixelDepth;
	}

	public String getWidth() {
		return width;
	}
}
