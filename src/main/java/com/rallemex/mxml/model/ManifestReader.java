/*
 * Reads a component manifest XML stream with SAX and registers each declared component with the
 * supplied resolver. parse runs the reader with this object as content handler. startElement turns
 * on the process flag when a components element opens, and endElement turns it off when that
 * element closes. Only component elements seen while the flag is on are passed to
 * resolver.addComponent and counted. A resolver must be set before parsing a manifest that
 * declares components, and hasComponents reports on the latest parse.
 */
package com.rallemex.mxml.model;

import com.rallemex.util.Debug;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class ManifestReader implements ContentHandler {

	private IComponentResolver resolver;
	private boolean process;
	/**
	 * Number of components registered by the current or last parse; parse resets it to zero at its
	 * start.
	 */
	private int count;

	public void setResolver(IComponentResolver resolver) {
		this.resolver = resolver;
	}

	public boolean hasComponents() {
		return count > 0;
	}

	/**
	 * Configuration and runtime failures are logged through Debug and not rethrown, while
	 * SAXException and IOException from building or running the reader reach the caller; in every
	 * case count keeps whatever was registered before the failure.
	 */
	public void parse(InputStream input) throws SAXException, IOException {
		this.count = 0;
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// manifests never need external entities; keep the parser from resolving them
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// If the factory rejects either feature, the failure is only logged and parsing
				// goes on with the factory's default setting.
				Debug.debug(e);
			} catch (SAXException e) {
				Debug.debug(e);
			}
			SAXParser parser = factory.newSAXParser();
			XMLReader reader = parser.getXMLReader();
			// Registering this object is what routes element events to startElement and endElement
			// below.
			reader.setContentHandler(this);
			InputSource source = new InputSource(input);
			reader.parse(source);
		} catch (ParserConfigurationException e) {
			Debug.debug(e);
		} catch (RuntimeException e) {
			Debug.debug(e);
		}
	}

	public void characters(char[] ch, int start, int length) throws SAXException {
	}

	public void startDocument() throws SAXException {
	}

	public void endDocument() throws SAXException {
	}

	public void startPrefixMapping(String prefix, String uri) throws SAXException {
	}

	public void endPrefixMapping(String prefix) throws SAXException {
	}

	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
	}

	public void processingInstruction(String target, String data) throws SAXException {
	}

	public void setDocumentLocator(Locator locator) {
	}

	public void skippedEntity(String name) throws SAXException {
	}

	/**
	 * Matches on qName, so a prefixed tag such as m:component is not recognised. A component needs
	 * both name and className to be registered and counted, while uri is optional and passed as
	 * null when absent; for example <component name="Box" className="a.Box"/> yields
	 * addComponent(null, "Box", "a.Box"). A components element met while already processing is
	 * ignored.
	 */
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		if (process) {
			if ("component".equals(qName)) {
				String name = atts.getValue("name");
				if (name != null) {
					String className = atts.getValue("className");
					if (className != null) {
						count++;
						String uri = atts.getValue("uri");
						resolver.addComponent(uri, name, className);
					}
				}
			}
		} else if ("components".equals(qName)) {
			process = true;
		}
	}

	/**
	 * The first closing components element ends processing, so component elements after it are
	 * ignored.
	 */
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if (process && "components".equals(qName)) {
			process = false;
		}
	}
}
