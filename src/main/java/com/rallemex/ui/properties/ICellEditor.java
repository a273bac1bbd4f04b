package com.rallemex.ui.properties;

/**
 * Edits a property value in a cell.
 */
public interface ICellEditor {
	// TODO issue 4
}
