/*
 * Top-level grammar description for one namespace, using the MXML namespace when none or null is
 * given. Its element map is an MXMLRootItems made on first request and then reused. It has no
 * attributes or entities and reports the USING_TAG_AS_ATTRIBUTE property as true.
 */
package com.rallemex.mxml.grammars;

import com.rallemex.xml.XMLConstants;
import com.rallemex.xml.grammars.CMDocument;
import com.rallemex.xml.grammars.CMNamedNodeMap;
import com.rallemex.xml.grammars.CMNode;
import com.rallemex.xml.grammars.NodeMap;

public class MXMLDocument implements CMDocument{

	private String namespace;
	private CMNamedNodeMap elements;
	
	public MXMLDocument(){
		super();
		namespace = "http://www.adobe.com/2006/mxml";
	}

	public MXMLDocument(String namespace){
		super();
		if(namespace == null)
			this.namespace = "http://www.adobe.com/2006/mxml";
		else
			this.namespace = namespace;
	}
	
	
	public String getNamespace() {
		return namespace;
	}

	public String getNodeName() {
		return XMLConstants.EMPTY_STRING;
	}

	public int getNodeType() {
		return 4;
	}

	public CMDocument getDocument() {
		return this;
	}

	public CMNamedNodeMap getAttributes() {
		return NodeMap.EMPTY_MAP;
	}

	public CMNamedNodeMap getElements() {
		// Made once; MXMLNodeMap fills its contents on the first iterator or size call.
		if(elements == null){
			elements = new MXMLRootItems(this);
		}
		return elements;
	}

	public CMNamedNodeMap getEntities() {
		return NodeMap.EMPTY_MAP;
	}

	public Object getProperty(Object name) {
		if(CMNode.USING_TAG_AS_ATTRIBUTE.equals(name))
			return Boolean.TRUE;
		
		return null;
	}

	/**
	 * Every value is ignored; getProperty answers only from fixed values.
	 */
	public void setProperty(Object name, Object value) {
		
	}

}
