package com.rallemex.ui.properties;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Composite;

/**
 * Edits a property value in a cell.
 */
public interface ICellEditor {

	/**
	 * A cell editor whose value is the property value; values is the provider's choice of values
	 * (may be null).
	 */
	CellEditor createCellEditor(Composite parent, Object[] values);
}
