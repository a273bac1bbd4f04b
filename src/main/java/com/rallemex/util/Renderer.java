/*
 * Draws into an RGB BufferedImage and copies its pixels into a new SWT image on the UIUtils
 * display. drawImage converts, draws and disposes that image on each call, and getRenderer returns
 * one shared instance.
 */
package com.rallemex.util;

import com.rallemex.widget.UIUtils;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;

/**
 * The AWT to SWT renderer: draws into an RGB BufferedImage and converts it to an SWT image.
 */
public class Renderer implements IRenderer {

	private static IRenderer renderer = new Renderer();

	public static IRenderer getRenderer() {
		return renderer;
	}

	public BufferedImage createImage(int width, int height) {
		return new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
	}

	public boolean isDirect() {
		return false;
	}

	public Image convert(BufferedImage image) {
		int w = image.getWidth();
		int h = image.getHeight();
		// Needs an int-backed raster like the ones createImage makes; each int is one 0xRRGGBB
		// pixel.
		int[] pixels = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
		ImageData data = new ImageData(w, h, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
		for (int y = 0; y < h; y++) {
			// Row y begins at y * w: in a 10-wide image, row 2 starts at 20.
			data.setPixels(0, y, w, pixels, y * w);
		}
		return new Image(UIUtils.getDisplay(), data);
	}

	public void drawImage(GC gc, BufferedImage image, int x, int y) {
		Image swtImage = convert(image);
		gc.drawImage(swtImage, x, y);
		swtImage.dispose();
	}
}
