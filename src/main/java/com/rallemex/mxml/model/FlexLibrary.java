package com.rallemex.mxml.model;

import java.io.File;
import java.util.Collection;
import java.util.Collections;

/**
 * The classes and components of the Flex SDK chosen in the preferences.
 */
public class FlexLibrary implements IComponentResolver {
	// TODO issue 3

	public static FlexLibrary getInstance() {
		return null;
	}

	public static void shutdown() {
	}

	public boolean isLoaded() {
		return false;
	}

	/**
	 * Loads the SDK folder synchronously.
	 */
	public void load(File sdk) {
	}

	public EClass resolveTag(String namespace, String name) {
		return null;
	}

	/**
	 * Component names of an MXML namespace, or class names of a package namespace.
	 */
	public Collection getComponents(String namespace) {
		return Collections.EMPTY_LIST;
	}

	public void addComponent(String uri, String name, String className) {
	}
}
