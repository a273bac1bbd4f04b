/*
 * Describes one attribute of an MXMLElement for the grammar interface, taking its document and
 * namespace from that element. The type is looked up lazily: enumeration values on the matching
 * class member become an EnumDataType, and otherwise no type is given.
 */
package com.rallemex.mxml.grammars;

import com.rallemex.mxml.model.EClass;
import com.rallemex.mxml.model.EMember;
import com.rallemex.mxml.model.MXMLHelper;
import com.rallemex.xml.grammars.CMAttribute;
import com.rallemex.xml.grammars.CMDataType;
import com.rallemex.xml.grammars.CMDocument;
import com.rallemex.xml.grammars.EnumDataType;

public class MXMLAttribute implements CMAttribute{
	private String name;
	private MXMLElement element;
	/**
	 * Set once the member lookup has run, or at construction when the member is given, so the
	 * lookup happens at most once even when it finds nothing.
	 */
	private boolean tried;
	
	private EMember member;
	
	public MXMLAttribute(MXMLElement element, String name){
		this.name = name;
		this.element = element;
	}

	public MXMLAttribute(MXMLElement element, EMember member){
		tried = true;
		this.member = member;
		this.name = member.getName();
		this.element = element;
	}
	
	
	public CMDocument getDocument() {
		return element.getDocument();
	}

	public String getNamespace() {
		return element.getNamespace();
	}

	public String getNodeName() {
		return getAttrName();
	}

	public int getNodeType() {
		return 2;
	}

	public String getAttrName() {
		return name;
	}

	public CMDataType getAttrType() {
		
		if(!tried){
			tried = true;
			EClass c = element.resolveClass();
			// With no resolved class the member stays null, and every later call returns no type.
			if(c != null){
				member = c.getMember(name, true);
			}
		}
		if(member != null){
			String[] enums = MXMLHelper.getEnumeration(member);
			// A new EnumDataType is made on each call; only the member lookup is cached.
			if(enums != null){
				return new EnumDataType(enums);
			}
		}
		return null;
	}

	public int getUsage() {
		return 0;
	}

	public Object getProperty(Object name) {
		return null;
	}

}
