package com.rallemex.widget;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Draws a colour value as a swatch followed by its text.
 */
public class ColorDrawer implements IOwnerDraw {

	/**
	 * Leaves a 2-pixel margin; with a colour, the text starts after the swatch and a 4-pixel gap.
	 */
	public void draw(GC gc, Rectangle bounds, Object value) {
		int x = bounds.x + 2;
		RGB rgb = toRGB(value);
		if (rgb != null) {
			// The swatch is square, e.g. a 20-pixel row gives a 16 by 16 swatch.
			int size = bounds.height - 4;
			Color old = gc.getBackground();
			gc.setBackground(new Color(rgb));
			gc.fillRectangle(x, bounds.y + 2, size, size);
			// Restores the background before the outline, which is drawn in the foreground colour.
			gc.setBackground(old);
			// One less, because drawRectangle covers width + 1 pixels, so the outline fits the
			// fill.
			gc.drawRectangle(x, bounds.y + 2, size - 1, size - 1);
			x += size + 4;
		}
		if (value != null) {
			String text = value.toString();
			// Centred vertically and drawn transparent so the cell background shows through.
			gc.drawText(text, x, bounds.y + (bounds.height - gc.textExtent(text).y) / 2, true);
		}
	}

	/**
	 * The colour of a NamedColor, an Integer or a text (see Colors.parse), or null.
	 */
	protected RGB toRGB(Object value) {
		// -1 means no colour, so an Integer -1 also draws no swatch.
		int v = -1;
		if (value instanceof Colors.NamedColor)
			v = ((Colors.NamedColor) value).getValue();
		else if (value instanceof Integer)
			v = ((Integer) value).intValue();
		else if (value instanceof String)
			v = Colors.parse((String) value);
		return v == -1 ? null : getRGB(v);
	}

	protected RGB getRGB(int value) {
		// Only the low 24 bits count, e.g. 0x123456 gives RGB(0x12, 0x34, 0x56).
		return new RGB((value >> 16) & 0xff, (value >> 8) & 0xff, value & 0xff);
	}
}
