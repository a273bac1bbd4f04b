/*
 * Differs from the plain markup model only in its grammar manager, an MXMLGrammarManager bound to
 * this model.
 */
package com.rallemex.mxml.model;

import com.rallemex.mxml.grammars.MXMLGrammarManager;
import com.rallemex.xml.XMLModel;
import com.rallemex.xml.grammars.GrammarManager;

/**
 * The model of an MXML document.
 */
public class MXMLModel extends XMLModel {

	protected GrammarManager createGrammarManager() {
		return new MXMLGrammarManager(this);
	}
}
