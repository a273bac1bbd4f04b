package com.rallemex.ui.properties;

/**
 * Describes one property of the Properties view: id, category, name and type, with adapters for its
 * editor and drawer.
 */
public interface IPropertyDescriptor {

	/**
	 * A shared empty array for having no properties.
	 */
	IPropertyDescriptor[] EMPTY_DESCS = new IPropertyDescriptor[0];

	Object getId();

	String getCategory();

	String getDisplayName();

	IPropertyDescription getDescription();

	int getType();

	boolean hasChildProperties();

	IPropertyDescriptor[] getChildProperties();

	/**
	 * Properties of several selected providers are shown together only when compatible.
	 */
	boolean isCompatibleWith(IPropertyDescriptor other);

	Object getAdapter(Class adapter);
}
