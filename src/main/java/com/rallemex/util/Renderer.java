package com.rallemex.util;

import java.awt.image.BufferedImage;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;

/**
 * The AWT to SWT renderer.
 */
public class Renderer implements IRenderer {

	public static IRenderer getRenderer() {
		throw new UnsupportedOperationException(); // TODO issue 7
	}

	public BufferedImage createImage(int width, int height) {
		return null;
	}

	public boolean isDirect() {
		return false;
	}

	public Image convert(BufferedImage image) {
		return null;
	}

	public void drawImage(GC gc, BufferedImage image, int x, int y) {
	}
}
