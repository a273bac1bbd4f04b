/*
 * Describes an MXML tag by namespace and local name and maps it to a library class on demand,
 * keeping that result here. The attribute and child maps are new on each call, so anything they
 * cache lasts only as long as the returned map.
 */
package com.rallemex.mxml.grammars;

import com.rallemex.mxml.model.EClass;
import com.rallemex.mxml.model.FlexLibrary;
import com.rallemex.xml.grammars.CMContent;
import com.rallemex.xml.grammars.CMDocument;
import com.rallemex.xml.grammars.CMElement;
import com.rallemex.xml.grammars.CMNamedNodeMap;

public class MXMLElement implements CMElement{
	
	private String name;
	private String namespace;
	private CMDocument document;
	private EClass fClass;
	/**
	 * Marks that resolveTag has run, so a tag with no class is not looked up again and fClass
	 * stays null.
	 */
	private boolean tried;

	public MXMLElement(CMDocument document, String name){
		this(document, document.getNamespace(), name);
	}

	public MXMLElement(CMDocument document, String namespace, String name){
		super();
		this.name = name;
		this.namespace = namespace;
		this.document = document;
	}
	
	public EClass resolveClass(){
		if(!tried){
			tried = true;
			fClass = FlexLibrary.getInstance().resolveTag(namespace, name);
		}
		return fClass;
	}
	
	public CMDocument getDocument() {
		return document;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getNodeName() {
		return name;
	}

	public int getNodeType() {
		return 5;
	}

	public CMContent getContent() {
		// Content model, occurrence limits and content type are left empty or zero.
		return null;
	}

	public int getContentType() {
		return 0;
	}

	public int getMaxOccur() {
		return 0;
	}

	public int getMinOccur() {
		return 0;
	}

	public CMNamedNodeMap getAttributes() {
		return new MXMLAttributes(this);
	}

	public CMNamedNodeMap getElements() {
		return new MXMLClassItems(this);
	}

	public Object getProperty(Object name) {
		return null;
	}

}
