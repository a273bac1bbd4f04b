package com.rallemex.mxml.model;

/**
 * A method, getter or setter.
 */
public class EMethod extends EMember {
	// TODO issue 3

	public EMethod(String name) {
		super(name);
	}

	public void setReturnType(String type) {
	}

	public void addParameter(String name, String type) {
	}
}
