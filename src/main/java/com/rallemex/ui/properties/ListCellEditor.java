/*
 * Builds a read-only combo cell editor over the property's choices, with an empty first entry, and
 * maps between the combo's index and the item text.
 */
package com.rallemex.ui.properties;

import java.util.Arrays;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Offers the choice of values of a property, and an empty entry that removes the value.
 */
public class ListCellEditor implements ICellEditor, IDropDownEditor {

	public CellEditor createCellEditor(Composite parent, Object[] values) {
		// Index 0 is the empty entry, so choice i sits at index i + 1.
		final String[] items = new String[values.length + 1];
		items[0] = "";
		for (int i = 0; i < values.length; i++)
			items[i + 1] = String.valueOf(values[i]);
		return new ComboBoxCellEditor(parent, items, SWT.READ_ONLY) {
			private Object fValue;

			protected Object doGetValue() {
				int i = ((Integer) super.doGetValue()).intValue();
				// A value not among the items gives index -1, and the value last set is returned,
				// so an unknown value survives an edit that makes no choice.
				return i < 0 ? fValue : items[i];
			}

			protected void doSetValue(Object value) {
				fValue = value;
				// indexOf matches only a value that equals an item string; any other value selects
				// nothing.
				super.doSetValue(Integer.valueOf(Arrays.asList(items).indexOf(value)));
			}
		};
	}
}
