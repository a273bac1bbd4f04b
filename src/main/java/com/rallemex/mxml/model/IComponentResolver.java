package com.rallemex.mxml.model;

/**
 * Takes the components that a manifest lists.
 */
public interface IComponentResolver {

	/**
	 * @param className as in a SWC catalog, e.g. mx.controls:Button
	 */
	void addComponent(String uri, String name, String className);
}
