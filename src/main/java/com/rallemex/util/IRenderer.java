package com.rallemex.util;

import java.awt.image.BufferedImage;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;

/**
 * Brings AWT images to SWT: either converted to an SWT image, or drawn straight to a GC when direct.
 */
public interface IRenderer {

	BufferedImage createImage(int width, int height);

	boolean isDirect();

	/**
	 * Renderer.drawImage disposes the image it gets from here once it has drawn it.
	 */
	Image convert(BufferedImage image);

	void drawImage(GC gc, BufferedImage image, int x, int y);
}
