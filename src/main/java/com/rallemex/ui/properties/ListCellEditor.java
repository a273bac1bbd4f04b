package com.rallemex.ui.properties;

/**
 * Offers the choice of values of a property.
 */
public class ListCellEditor implements ICellEditor, IDropDownEditor {
	// TODO issue 4
}
