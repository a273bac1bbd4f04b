package com.rallemex.mxml.tools;

import com.rallemex.mxml.figures.Figure;

public interface EditDomain {
	/**
	 * Resets the palette tools.
	 */
	void resetPalette();
	/**
	 * The root figure being edited.
	 */
	Figure getContents();
	/**
	 * Whether the figure may be selected.
	 */
	boolean isSelectable(Figure figure);
}
