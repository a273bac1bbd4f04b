package com.rallemex.ui.properties;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.Page;
import org.eclipse.ui.views.properties.IPropertySheetPage;

/**
 * The Properties view page: the selected providers' properties by category, with their values.
 */
public class PropertySheetPage extends Page implements IPropertySheetPage {

	protected TreeViewer fViewer;

	public void createControl(Composite parent) {
		// TODO issue 4
	}

	public Control getControl() {
		return fViewer == null ? null : fViewer.getControl();
	}

	public void setFocus() {
	}

	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
	}

	public void addPropertyListener(IPropertyListener listener) {
	}
}
