package com.rallemex.mxml.model;

import java.util.Collection;

/**
 * A member that holds members.
 */
public class EType extends EMember {
	// TODO issue 3

	public EType(String name) {
		super(name);
	}

	public void addMember(EMember member) {
	}

	public Collection getMembers() {
		return null;
	}
}
