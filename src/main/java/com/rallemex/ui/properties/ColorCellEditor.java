/*
 * Opens the SWT colour dialog from a property cell, preset to the current value when Colors.parse
 * reads it, and returns the chosen colour as a named colour.
 */
package com.rallemex.ui.properties;

import com.rallemex.widget.Colors;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Edits a colour with the colour dialog; the new value is a Colors.NamedColor.
 */
public class ColorCellEditor implements ICellEditor, IDropDownEditor {

	public CellEditor createCellEditor(Composite parent, Object[] values) {
		return new DialogCellEditor(parent) {
			protected Object openDialogBox(Control window) {
				ColorDialog dialog = new ColorDialog(window.getShell());
				int value = Colors.parse(String.valueOf(getValue()));
				// Colors.parse gives -1 for text it can't read, and the dialog then opens with no
				// preset; otherwise the 0xRRGGBB int is split, e.g. 0x336699 gives 0x33, 0x66,
				// 0x99.
				if (value != -1)
					dialog.setRGB(new RGB((value >> 16) & 0xff, (value >> 8) & 0xff, value & 0xff));
				RGB rgb = dialog.open();
				// Cancel returns null, which DialogCellEditor takes as no change; otherwise the
				// channels are packed back into one 0xRRGGBB int.
				return rgb == null ? null : Colors.getNamedColor((rgb.red << 16) | (rgb.green << 8) | rgb.blue);
			}
		};
	}
}
