package com.rallemex.mxml.model;

/**
 * A variable or constant.
 */
public class EVariable extends EMember {
	// TODO issue 3

	public EVariable(String name) {
		super(name);
	}

	public void setType(String type) {
	}
}
