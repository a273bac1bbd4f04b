/*
 * Minimal EditDomain that holds a settable contents figure, resets no palette and lets every
 * figure be selected.
 */
package com.rallemex.mxml.tools;

import com.rallemex.mxml.figures.Figure;

public class DefaultEditDomain implements EditDomain {

	private Figure contents;
	
	public Figure getContents() {
		return contents;
	}
	public void setContents(Figure contents) {
		this.contents = contents;
	}
	public void resetPalette() {
		
	}
	public boolean isSelectable(Figure figure) {
		return true;
	}
}
