package com.rallemex.ui.properties;

/**
 * The long description of a property.
 */
public interface IPropertyDescription {
}
