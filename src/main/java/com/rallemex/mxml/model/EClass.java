package com.rallemex.mxml.model;

/**
 * A class or interface.
 */
public class EClass extends EType {
	// TODO issue 3

	public EClass(String name, boolean isInterface) {
		super(name);
	}

	public boolean isInterface() {
		return false;
	}

	public void setSuperTypeName(String name) {
	}

	public String getSuperTypeName() {
		return null;
	}

	public EMember getMember(String name, boolean inherited) {
		return null;
	}
}
