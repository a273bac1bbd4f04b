package com.rallemex.mxml.model;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A member that holds members.
 */
public class EType extends EMember {

	/**
	 * Insertion order is kept, and replacing a member keeps its place.
	 */
	Map members = new LinkedHashMap();

	public EType(String name) {
		super(name);
	}

	/**
	 * A getter and a setter of one name become one member holding both flags and metadata.
	 */
	public void addMember(EMember member) {
		EMember old = (EMember) members.get(member.getName());
		// 0x1800 is getter 0x800 plus setter 0x1000. For example, a getter 0x801 and a setter
		// 0x1001 merge to 0x1801. The old metadata goes first.
		if (old != null && ((old.flags | member.flags) & 0x1800) == 0x1800) {
			member.flags |= old.flags;
			member.metadatas.addAll(0, old.metadatas);
		}
		members.put(member.getName(), member);
	}

	public Collection getMembers() {
		return members.values();
	}
}
