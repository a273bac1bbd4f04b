/*
 * Describes an MXML member as a property, using the member's name as both id and display name; the
 * category is whatever setCategory last stored.
 */
package com.rallemex.mxml.properties;

import com.rallemex.mxml.model.EMember;
import com.rallemex.mxml.model.MXMLHelper;
import com.rallemex.xml.XMLNode;

public class MXMLMemberPropertyDescriptor extends MXMLPropertyDescriptor {

	private EMember member;
	private int type = -1;
	private String category;
	private String[] values;

	public MXMLMemberPropertyDescriptor(EMember member) {
		this.member = member;
	}

	/**
	 * @return Returns the category.
	 */
	public String getCategory() {
		return category;
	}

	/**
	 * @param category The category to set.
	 */
	public void setCategory(String category) {
		this.category = category;
	}

	public String getDisplayName() {
		return member.getName();
	}

	public Object getId() {
		return member.getName();
	}

	/**
	 * Computed once, with -1 meaning not yet computed. A member with a non-empty enumeration gets
	 * 1025, which MXMLPropertyDescriptor maps to a list editor; every other member gets 0. The
	 * enumeration is cached in values here, so getChoiceOfValues returns null until getType has
	 * run.
	 */
	public int getType() {
		if (type == -1) {
			type = 0;
			values = MXMLHelper.getEnumeration(member);
			if (values != null && values.length > 0) {
				// enumerated member: edited through a combo
				type = 1025;
			}
		}
		return type;
	}

	public Object[] getChoiceOfValues(XMLNode node) {
		return values;
	}
}
