// Stand-in for the com.klg.jclass chart API: paints a component into an image and writes it with javax.imageio.
package com.klg.jclass.util.swing.encode;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public class JCEncodeComponent {

	public static final int PNG = 1;
	public static final int JPEG = 2;

	public static void encode(int format, Component c, OutputStream out) throws IOException, EncoderException {
		String type = format == PNG ? "png" : format == JPEG ? "jpg" : null;
		if (type == null) {
			throw new EncoderException("unknown image format " + format);
		}
		Dimension size = c.getSize();
		if (size.width <= 0 || size.height <= 0) {
			size = c.getPreferredSize();
			c.setSize(size);
		}
		if (size.width <= 0 || size.height <= 0) {
			throw new EncoderException("component has no size");
		}
		layout(c);
		BufferedImage img = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		try {
			g.setColor(c.getBackground() != null ? c.getBackground() : java.awt.Color.white);
			g.fillRect(0, 0, size.width, size.height);
			c.printAll(g);
		} finally {
			g.dispose();
		}
		if (!ImageIO.write(img, type, out)) {
			throw new EncoderException("no image writer for " + type);
		}
	}

	// validate() does nothing without a peer, so lay the tree out by hand
	private static void layout(Component c) {
		if (c instanceof Container) {
			Container p = (Container)c;
			p.doLayout();
			for (Component child : p.getComponents()) {
				layout(child);
			}
		}
	}
}
