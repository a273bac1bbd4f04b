/*
 * Holds a method's declared return type and its parameters in declaration order, each stored as a
 * two-element name-and-type array.
 */
package com.rallemex.mxml.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A method, getter or setter.
 */
public class EMethod extends EMember {

	private String returnType;
	private List parameters = new ArrayList();

	public EMethod(String name) {
		super(name);
	}

	public void setReturnType(String type) {
		returnType = type;
	}

	public void addParameter(String name, String type) {
		parameters.add(new String[] { name, type });
	}
}
