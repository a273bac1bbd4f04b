/*
 * Shared base for the MXML property descriptors: it reports no description and no child
 * properties, and turns a subclass's type code into editors. Type 1025 yields a new
 * ListCellEditor, and type 1026 yields a new ColorCellEditor plus the shared color drawer; any
 * other type or adapter class yields null.
 */
package com.rallemex.mxml.properties;

import com.rallemex.ui.properties.ColorCellEditor;
import com.rallemex.ui.properties.ICellEditor;
import com.rallemex.ui.properties.IDropDownEditor;
import com.rallemex.ui.properties.IPropertyDescription;
import com.rallemex.ui.properties.IPropertyDescriptor;
import com.rallemex.ui.properties.ListCellEditor;
import com.rallemex.util.StringUtils;
import com.rallemex.widget.IOwnerDraw;
import com.rallemex.xml.XMLNode;

public abstract class MXMLPropertyDescriptor implements IPropertyDescriptor {

	/**
	 * One drawer instance serves every descriptor that asks for IOwnerDraw.
	 */
	protected static final IOwnerDraw gColorDrawer = new MXMLColorDrawer();

	public IPropertyDescription getDescription() {
		return null;
	}

	public boolean hasChildProperties() {
		return false;
	}

	public IPropertyDescriptor[] getChildProperties() {
		return IPropertyDescriptor.EMPTY_DESCS;
	}

	/**
	 * Two descriptors are compatible when their types match, the other has no children, and their
	 * ids and categories are equal under StringUtils.equals; the type check runs first.
	 */
	public boolean isCompatibleWith(IPropertyDescriptor other) {
		if (getType() != other.getType())
			return false;
		if (other.hasChildProperties())
			return false;
		if (!StringUtils.equals(getId(), other.getId()))
			return false;
		if (!StringUtils.equals(getCategory(), other.getCategory()))
			return false;
		return true;
	}

	/**
	 * Calls getType, which in the subclasses computes and caches the type on first use. Each
	 * request creates a fresh editor, so callers do not share editor state.
	 */
	public Object getAdapter(Class adapter) {
		if (getType() == 1025) {
			if (ICellEditor.class.equals(adapter) || IDropDownEditor.class.equals(adapter)) {
				return new ListCellEditor();
			}
		} else if (getType() == 1026) {
			if (IOwnerDraw.class.equals(adapter)) {
				return gColorDrawer;
			}
			if (ICellEditor.class.equals(adapter) || IDropDownEditor.class.equals(adapter)) {
				return new ColorCellEditor();
			}
		}
		return null;
	}

	public abstract Object[] getChoiceOfValues(XMLNode node);
}
