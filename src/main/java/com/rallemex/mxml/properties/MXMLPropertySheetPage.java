/*
 * Shows MXML properties for XML nodes selected in a tree or text editor. Selections are reduced to
 * elements (attributes and text map to their parent), and each element is wrapped in a new
 * MXMLPropertyProvider before reaching the base page. A listener on the current model sets a
 * refresh flag on any change, so the next selection rebuilds providers even if the nodes are
 * unchanged. Selections are ignored until setModel has supplied a model.
 */
package com.rallemex.mxml.properties;

import com.rallemex.ui.properties.PropertySheetPage;
import com.rallemex.xml.IModelChangedListener;
import com.rallemex.xml.ModelChangedEvent;
import com.rallemex.xml.XMLElement;
import com.rallemex.xml.XMLModel;
import com.rallemex.xml.XMLNode;
import com.rallemex.xml.XMLUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchPart;

public class MXMLPropertySheetPage extends PropertySheetPage {
	private List fSelectedNodes;
	private XMLModel fModel;
	private boolean refresh;
	private IModelChangedListener listener = new IModelChangedListener() { 
		public void modelChanged(ModelChangedEvent event) {
			refresh = true;
		}
	};

	/**
	 * Moves the listener to the new model and forces the next selection to rebuild providers.
	 */
	public void setModel(XMLModel model) {
		if (fModel == model)
			return;
		refresh = true;
		if (fModel != null)
			fModel.removeModelChangedListener(listener);
		fModel = model;
		if (fModel != null)
			fModel.addModelChangedListener(listener);
	}

	public void dispose() {
		if (fModel != null) {
			if (listener != null)
				fModel.removeModelChangedListener(listener);
			fModel = null;
		}
		listener = null;
		super.dispose();
	}

	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		if (fModel == null)
			return;
		if (fViewer == null)
			return;
		List toSelect= getSelectedNodes(selection);
		// Providers cache their values, so they are rebuilt when the node list differs or the
		// model changed since the last update.
		if (refresh || fSelectedNodes ==null || !fSelectedNodes.equals(toSelect)) {
			refresh = false;		
			fSelectedNodes = toSelect;
			selectionChanged(toSelect);
		}
	}

	public List getSelectedNodes(ISelection selection) {
		List list = Collections.EMPTY_LIST;
		if (selection instanceof IStructuredSelection) {
			// A copy lets selected nodes be replaced by their elements in place.
			list = new ArrayList(((IStructuredSelection) selection).toList());
			for (int i = 0; i < list.size(); i++) {
				Object x = list.get(i);
				if (x instanceof XMLNode) {
					XMLNode node = (XMLNode) x;
					// Attributes (2) and text nodes (3, 4) map to their parent element
					if (node.getNodeType() == 2)
						node = node.getParent();
					else if (node.getNodeType() == 3
							|| node.getNodeType() == 4)
						node = node.getParent();
					if (node != null)
						list.set(i, node);
				}
			}
		} else if (selection instanceof ITextSelection) {
			ITextSelection sel = (ITextSelection) selection;
			// Only the selection's start offset is used to locate the node.
			XMLNode node = XMLUtils.findNode(fModel, sel.getOffset(), null);
			if (node != null) {
				if (node.getNodeType() == 2)
					node = node.getParent();
				else if (node.getNodeType() == 3
						|| node.getNodeType() == 4)
					node = node.getParent();
				if (node != null) {
					list = new ArrayList(1);
					list.add(node);
				}
			}
		}
		return list;
	}

	protected void selectionChanged(List list) {
		StructuredSelection selection = StructuredSelection.EMPTY;
		if (list != null && list.size() > 0) {
			List toProvide = new ArrayList(list);
			for (int i = 0; i < list.size(); i++) {
				Object x = list.get(i);
				if (x instanceof XMLElement) {
					MXMLPropertyProvider provider = new MXMLPropertyProvider(fModel, (XMLElement) x);
					if (provider != null)
						toProvide.set(i, provider);
				}
			}
			selection = new StructuredSelection(toProvide);
		}
		super.selectionChanged(null, selection);
	}
}
