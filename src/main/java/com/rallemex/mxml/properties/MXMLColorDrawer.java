/*
 * Draws color swatches that also understand named colors: a value found in ColorConverter's table,
 * e.g. "navy", is drawn from its 0x000080 entry, and anything else goes to the base drawer.
 */
package com.rallemex.mxml.properties;

import com.rallemex.widget.ColorDrawer;

import org.eclipse.swt.graphics.RGB;

public class MXMLColorDrawer extends ColorDrawer {

	protected RGB toRGB(Object value) {
		Integer elem = (Integer) ColorConverter.colors.get(value);
		if (elem == null) {
			return super.toRGB(value);
		}
		return getRGB(elem);
	}

}
