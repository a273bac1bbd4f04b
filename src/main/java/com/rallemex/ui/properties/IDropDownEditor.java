package com.rallemex.ui.properties;

/**
 * Edits a property value through a drop-down.
 */
public interface IDropDownEditor {
	// TODO issue 4
}
