package com.rallemex.ui.properties;

/**
 * Told before and after a property is changed through the Properties view.
 */
public interface IPropertyListener {

	/**
	 * providers are all the selected providers the change applies to.
	 */
	void propertyAboutToBeChanged(IPropertyProvider[] providers, IPropertyDescriptor descriptor);

	void propertyChanged(IPropertyProvider[] providers, IPropertyDescriptor descriptor);
}
