package com.rallemex.ui.properties;

/**
 * Edits a colour with the colour dialog.
 */
public class ColorCellEditor implements ICellEditor, IDropDownEditor {
	// TODO issue 4
}
