/*
 * Holds the id, category, display name and description given to the constructor. It reports type 0
 * with no child properties, and it matches other descriptors of type 0 by id.
 */
package com.rallemex.ui.properties;

/**
 * A plain text property.
 */
public class SimplePropertyDescriptor implements IPropertyDescriptor {

	private Object fId;
	private String fCategory;
	private String fDisplayName;
	private IPropertyDescription fDescription;

	public SimplePropertyDescriptor(Object id, String category, String displayName, IPropertyDescription description) {
		fId = id;
		fCategory = category;
		fDisplayName = displayName;
		fDescription = description;
	}

	public Object getId() {
		return fId;
	}

	public String getCategory() {
		return fCategory;
	}

	public String getDisplayName() {
		return fDisplayName;
	}

	public IPropertyDescription getDescription() {
		return fDescription;
	}

	public int getType() {
		return 0;
	}

	public boolean hasChildProperties() {
		return false;
	}

	public IPropertyDescriptor[] getChildProperties() {
		return EMPTY_DESCS;
	}

	public boolean isCompatibleWith(IPropertyDescriptor other) {
		// Compatible only when the other descriptor also has type 0 and an id equal to this one's;
		// a null other or a null id throws NullPointerException.
		return other.getType() == 0 && fId.equals(other.getId());
	}

	public Object getAdapter(Class adapter) {
		return null;
	}
}
