package com.rallemex.widget;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Draws a value into a cell.
 */
public interface IOwnerDraw {

	/**
	 * ColorDrawer draws nothing for a null value.
	 */
	void draw(GC gc, Rectangle bounds, Object value);
}
