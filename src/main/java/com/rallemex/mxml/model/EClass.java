package com.rallemex.mxml.model;

import java.util.HashSet;
import java.util.Set;

/**
 * A class or interface.
 */
public class EClass extends EType {

	private boolean isInterface;
	private String superTypeName;

	public EClass(String name, boolean isInterface) {
		super(name);
		this.isInterface = isInterface;
	}

	public boolean isInterface() {
		return isInterface;
	}

	public void setSuperTypeName(String name) {
		superTypeName = name;
	}

	public String getSuperTypeName() {
		return superTypeName;
	}

	/**
	 * Looks in this class and, when inherited, up the super chain until it loops.
	 */
	public EMember getMember(String name, boolean inherited) {
		Set visits = new HashSet();
		// visits.add fails on a class seen before, so a cyclic super chain, such as A to B to A,
		// ends with null instead of looping.
		for (EClass c = this; c != null && visits.add(c);) {
			EMember member = (EMember) c.members.get(name);
			// The search stops at a found member, when not inherited, or at the top of the chain.
			if (member != null || !inherited || c.superTypeName == null)
				return member;
			// An unknown super type resolves to null and ends the loop.
			c = (EClass) resolve(c.superTypeName);
		}
		return null;
	}
}
