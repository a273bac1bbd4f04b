/*
 * Plugs MXML into the generic GrammarManager: tags in an MXML namespace or a package namespace get
 * MXMLDocument and MXMLElement descriptions, and other namespaces fall through to the base class.
 * MXML namespaces are reduced to one fixed string before a document is built. Each call builds new
 * description objects instead of reusing earlier ones.
 */
package com.rallemex.mxml.grammars;

import com.rallemex.mxml.model.MXMLHelper;
import com.rallemex.xml.XMLElement;
import com.rallemex.xml.XMLModel;
import com.rallemex.xml.XMLNode;
import com.rallemex.xml.grammars.CMContainer;
import com.rallemex.xml.grammars.CMDocument;
import com.rallemex.xml.grammars.CMElement;
import com.rallemex.xml.grammars.GrammarManager;

public class MXMLGrammarManager extends GrammarManager{

	public MXMLGrammarManager(XMLModel model) {
		super(model);
	}

	protected CMDocument getCMDocument() {
		return new MXMLDocument("http://www.adobe.com/2006/mxml");
	}
	
	public CMDocument getCMDocument(XMLNode context){
		return new MXMLDocument("http://www.adobe.com/2006/mxml");
	}
	
	public String getDefaultNamespace(String namespace) {
		// A null value or the mx prefix stands for the MXML namespace; anything else goes to the
		// base class.
		if(namespace == null || "mx".equals(namespace))
			return "http://www.adobe.com/2006/mxml";
		return super.getDefaultNamespace(namespace);
	}
	
	public CMElement getElementDeclaration(XMLElement element){
		String namespace = element.getNamespace();
		boolean ok = false;
		CMDocument doc  = null;
		// Any namespace the helper accepts as MXML is replaced by the fixed one, so all MXML
		// variants share one document namespace.
		if(MXMLHelper.isMXMLNamespace(namespace)){
			namespace = "http://www.adobe.com/2006/mxml";
			ok = true;
		}else{
			ok = MXMLHelper.isPackage(namespace);
		}
		if(ok){
			doc = new MXMLDocument(namespace);
			// Each element gets its own newly built document; no document is shared between
			// elements.
			return new MXMLElement(doc, namespace, element.getLocalName());
		}
		return super.getElementDeclaration(element);
	}
	
	public CMContainer getNodeDeclaration(String namespace, XMLNode context){
		// node type 1 is an element
		if(context != null && 1 == context.getNodeType()){
			return getElementDeclaration((XMLElement)context);
		}else{
			// Without an element context the namespace alone picks the document, by the same rule
			// as getCMDocument(String).
			if(MXMLHelper.isMXMLNamespace(namespace)){
				return new MXMLDocument("http://www.adobe.com/2006/mxml");
			}else if(MXMLHelper.isPackage(namespace)){
				return new MXMLDocument(namespace);
			}
		}
		return super.getNodeDeclaration(namespace, context);
	}
	
	
	public CMDocument getCMDocument(String namespace) {
		if(MXMLHelper.isMXMLNamespace(namespace)){
			return new MXMLDocument("http://www.adobe.com/2006/mxml");
		}else if(MXMLHelper.isPackage(namespace)){
			return new MXMLDocument(namespace);
		}
		return super.getCMDocument(namespace);
	}

}
