/*
 * Shows a two-column tree in the Properties view: categories at the top, each holding its property
 * descriptors sorted by display name, with each property's shared value beside it.
 * selectionChanged rebuilds fProviders and fCategories, and the content provider, label providers,
 * editing support and owner-draw listener all read those two fields. Edits go through
 * setPropertyValue, which writes to every selected provider between the listeners' before and
 * after notifications. The first provider's descriptors, choices and editability decide what is
 * shown and how it is edited; the others only filter by compatibility and value.
 */
package com.rallemex.ui.properties;

import com.rallemex.util.StringUtils;
import com.rallemex.widget.IOwnerDraw;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.Page;
import org.eclipse.ui.views.properties.IPropertySheetPage;

/**
 * The Properties view page: the selected providers' properties by category, with their values.
 * When several providers are selected only the compatible properties are shown, with the value
 * they share.
 */
public class PropertySheetPage extends Page implements IPropertySheetPage {

	/**
	 * Category for descriptors that give none.
	 */
	private static final String MISC = "Misc";

	protected TreeViewer fViewer;
	/**
	 * Starts empty so the page has an array before the first selection.
	 */
	private IPropertyProvider[] fProviders = new IPropertyProvider[0];
	/** Category name to its sorted descriptors. */
	private Map fCategories = new TreeMap();
	private List fListeners = new ArrayList();
	/**
	 * Only one cell editor lives at a time; the previous one is disposed when the next is asked
	 * for.
	 */
	private CellEditor fCellEditor;

	public void createControl(Composite parent) {
		fViewer = new TreeViewer(parent, SWT.FULL_SELECTION | SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
		Tree tree = fViewer.getTree();
		tree.setHeaderVisible(true);
		tree.setLinesVisible(true);
		TreeViewerColumn column = new TreeViewerColumn(fViewer, SWT.LEFT);
		column.getColumn().setText("Property");
		column.getColumn().setWidth(160);
		column.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) {
				// Category rows are their name strings; property rows are descriptors.
				return element instanceof String ? (String) element : ((IPropertyDescriptor) element).getDisplayName();
			}
		});
		column = new TreeViewerColumn(fViewer, SWT.LEFT);
		column.getColumn().setText("Value");
		column.getColumn().setWidth(200);
		column.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) {
				// A category row, or a property whose providers disagree, shows an empty cell.
				Object value = element instanceof IPropertyDescriptor ? getValue((IPropertyDescriptor) element) : null;
				return value == null ? "" : value.toString();
			}
		});
		column.setEditingSupport(new EditingSupport(fViewer) {
			protected CellEditor getCellEditor(Object element) {
				IPropertyDescriptor descriptor = (IPropertyDescriptor) element;
				ICellEditor editor = (ICellEditor) descriptor.getAdapter(ICellEditor.class);
				// A new editor is made for every edit, so the old one is disposed first.
				if (fCellEditor != null)
					fCellEditor.dispose();
				// A descriptor adapting to ICellEditor gets its own editor, fed the first
				// provider's choice of values; the others get plain text editing.
				if (editor != null)
					fCellEditor = editor.createCellEditor(fViewer.getTree(), fProviders[0].getChoiceOfValues(descriptor));
				else
					fCellEditor = new TextCellEditor(fViewer.getTree());
				return fCellEditor;
			}

			protected boolean canEdit(Object element) {
				// Editability follows the first provider only; as in every provider call here, the
				// descriptor itself is the property key.
				return element instanceof IPropertyDescriptor && fProviders[0].isPropertyEditable(element);
			}

			protected Object getValue(Object element) {
				Object value = PropertySheetPage.this.getValue((IPropertyDescriptor) element);
				// Null is shown as "" so editors start empty; setPropertyValue treats null the
				// same way when it compares.
				return value == null ? "" : value;
			}

			protected void setValue(Object element, Object value) {
				setPropertyValue((IPropertyDescriptor) element, value);
			}
		});
		fViewer.setContentProvider(new ITreeContentProvider() {
			public Object[] getElements(Object input) {
				// TreeMap keys give the categories in alphabetical order.
				return fCategories.keySet().toArray();
			}

			public Object[] getChildren(Object element) {
				return element instanceof String ? ((List) fCategories.get(element)).toArray() : new Object[0];
			}

			public Object getParent(Object element) {
				return null;
			}

			public boolean hasChildren(Object element) {
				return element instanceof String;
			}

			public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			}

			public void dispose() {
			}
		});
		// Every level is expanded, so properties show without opening their categories.
		fViewer.setAutoExpandLevel(AbstractTreeViewer.ALL_LEVELS);
		Listener painter = new Listener() {
			public void handleEvent(Event event) {
				Object element = event.item.getData();
				// Only the value column (index 1) of property rows is owner-drawn, and only when
				// the descriptor adapts to IOwnerDraw.
				if (event.index != 1 || !(element instanceof IPropertyDescriptor))
					return;
				IOwnerDraw drawer = (IOwnerDraw) ((IPropertyDescriptor) element).getAdapter(IOwnerDraw.class);
				if (drawer == null)
					return;
				// On EraseItem, clearing FOREGROUND stops the tree drawing the text; on PaintItem
				// the drawer paints the shared value into the cell's bounds.
				if (event.type == SWT.EraseItem)
					event.detail &= ~SWT.FOREGROUND;
				else
					drawer.draw(event.gc, ((TreeItem) event.item).getBounds(1), getValue((IPropertyDescriptor) element));
			}
		};
		tree.addListener(SWT.EraseItem, painter);
		tree.addListener(SWT.PaintItem, painter);
	}

	public Control getControl() {
		// Null until createControl has run.
		return fViewer == null ? null : fViewer.getControl();
	}

	public void setFocus() {
		fViewer.getControl().setFocus();
	}

	/**
	 * Shows the properties of the IPropertyProvider elements of a structured selection.
	 */
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		List providers = new ArrayList();
		if (selection instanceof IStructuredSelection) {
			for (Iterator it = ((IStructuredSelection) selection).iterator(); it.hasNext();) {
				Object element = it.next();
				if (element instanceof IPropertyProvider)
					providers.add(element);
			}
		}
		fProviders = (IPropertyProvider[]) providers.toArray(new IPropertyProvider[providers.size()]);
		// Cleared on every selection, so with no providers the tree is empty.
		fCategories.clear();
		if (fProviders.length > 0) {
			// Only the first provider's descriptors are candidates, kept when each other provider
			// has a compatible one: if A has x and y and B has only y, only y is shown.
			IPropertyDescriptor[] descs = fProviders[0].getPropertyDescriptors();
			for (int i = 0; i < descs.length; i++) {
				if (isCompatible(descs[i])) {
					String category = descs[i].getCategory() == null ? MISC : descs[i].getCategory();
					List list = (List) fCategories.get(category);
					if (list == null)
						fCategories.put(category, list = new ArrayList());
					list.add(descs[i]);
				}
			}
			// Each category is sorted by display name once it is complete.
			for (Iterator it = fCategories.values().iterator(); it.hasNext();) {
				Collections.sort((List) it.next(), new Comparator() {
					public int compare(Object a, Object b) {
						return ((IPropertyDescriptor) a).getDisplayName().compareTo(((IPropertyDescriptor) b).getDisplayName());
					}
				});
			}
		}
		// Setting the input refreshes the tree, which reads its rows from fCategories, not from
		// the input.
		fViewer.setInput(fProviders);
	}

	public void addPropertyListener(IPropertyListener listener) {
		fListeners.add(listener);
	}

	/**
	 * Gives a new value to the property of every selected provider, between the listeners'
	 * propertyAboutToBeChanged and propertyChanged.
	 */
	protected void setPropertyValue(IPropertyDescriptor descriptor, Object value) {
		Object old = getValue(descriptor);
		// An edit ending on the same value, with null counted as "", is dropped and no listener is
		// told.
		if (StringUtils.equals(value, old == null ? "" : old))
			return;
		// A local copy keeps every loop and both notifications on the same providers even if a
		// callback changes the selection.
		IPropertyProvider[] providers = fProviders;
		for (int i = 0; i < fListeners.size(); i++)
			((IPropertyListener) fListeners.get(i)).propertyAboutToBeChanged(providers, descriptor);
		for (int i = 0; i < providers.length; i++)
			providers[i].setPropertyValue(descriptor, value);
		for (int i = 0; i < fListeners.size(); i++)
			((IPropertyListener) fListeners.get(i)).propertyChanged(providers, descriptor);
	}

	/**
	 * The value shared by the selected providers, or null.
	 */
	private Object getValue(IPropertyDescriptor descriptor) {
		// Starts from the first provider; any other whose value differs makes the result null, so
		// 10, 10, 12 gives null and 10, 10 gives 10.
		Object value = fProviders[0].getPropertyValue(descriptor);
		for (int i = 1; i < fProviders.length; i++) {
			if (!StringUtils.equals(value, fProviders[i].getPropertyValue(descriptor)))
				return null;
		}
		return value;
	}

	private boolean isCompatible(IPropertyDescriptor descriptor) {
		// Starts at 1 because the descriptor under test comes from the first provider.
		for (int i = 1; i < fProviders.length; i++) {
			IPropertyDescriptor[] others = fProviders[i].getPropertyDescriptors();
			int j = 0;
			while (j < others.length && !descriptor.isCompatibleWith(others[j]))
				j++;
			// This provider has no compatible descriptor, so the property is hidden.
			if (j == others.length)
				return false;
		}
		return true;
	}
}
