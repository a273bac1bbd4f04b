/*
 * Records the declared type name of a variable or constant member.
 */
package com.rallemex.mxml.model;

/**
 * A variable or constant.
 */
public class EVariable extends EMember {

	private String type;

	public EVariable(String name) {
		super(name);
	}

	public void setType(String type) {
		this.type = type;
	}
}
