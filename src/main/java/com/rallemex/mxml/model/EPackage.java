package com.rallemex.mxml.model;

/**
 * A package of classes.
 */
public class EPackage extends EType {

	/**
	 * The members of a package are its classes, keyed by simple name.
	 */
	public EPackage(String name) {
		super(name);
	}
}
