package com.rallemex.widget;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Draws a colour value as a swatch.
 */
public class ColorDrawer implements IOwnerDraw {

	public void draw(GC gc, Rectangle bounds, Object value) {
		// TODO issue 4
	}

	protected RGB toRGB(Object value) {
		return null;
	}

	protected RGB getRGB(int value) {
		return new RGB((value >> 16) & 0xff, (value >> 8) & 0xff, value & 0xff);
	}
}
