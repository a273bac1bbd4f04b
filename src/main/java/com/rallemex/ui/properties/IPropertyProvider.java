package com.rallemex.ui.properties;

/**
 * Gives the properties of a selected object and takes their new values.
 */
public interface IPropertyProvider {

	IPropertyDescriptor[] getPropertyDescriptors();

	IConverter getConverter(Object key);

	Object[] getChoiceOfValues(Object key);

	Object getPropertyValue(Object key);

	/**
	 * The Properties view calls this once on each selected provider.
	 */
	void setPropertyValue(Object key, Object value);

	boolean isPropertyEditable(Object key);

	boolean isPropertyResettable(Object key);

	void resetPropertyValue(Object key);
}
