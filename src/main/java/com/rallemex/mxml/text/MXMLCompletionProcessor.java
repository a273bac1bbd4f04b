/*
 * Offers content-assist proposals for an MXML document by reading the raw text before the caret.
 * It finds the last '<' that no '>' has closed and decides from the text after it whether the
 * caret is in an element name, an attribute value or an attribute-name position. It then collects
 * candidate names from the grammar and keeps those that start with what is already typed. Template
 * proposals from the plugin's store are added after the grammar ones.
 */
package com.rallemex.mxml.text;

import com.rallemex.mxml.internal.MXMLPlugin;
import com.rallemex.xml.XMLAttr;
import com.rallemex.xml.XMLElement;
import com.rallemex.xml.XMLModel;
import com.rallemex.xml.XMLNode;
import com.rallemex.xml.XMLUtils;
import com.rallemex.xml.grammars.CMAttribute;
import com.rallemex.xml.grammars.CMDataType;
import com.rallemex.xml.grammars.CMDocument;
import com.rallemex.xml.grammars.CMElement;
import com.rallemex.xml.grammars.CMNode;
import com.rallemex.xml.grammars.GrammarManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.CompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.templates.Template;
import org.eclipse.jface.text.templates.TemplateCompletionProcessor;
import org.eclipse.jface.text.templates.TemplateContextType;
import org.eclipse.swt.graphics.Image;

/**
 * Content assist for MXML: element names of the declared namespaces, attribute names and
 * enumerated values from the grammar, and the templates of context mxml.
 */
public class MXMLCompletionProcessor extends TemplateCompletionProcessor {

	/**
	 * When the whole tag text is made only of name characters, the caret is still inside the
	 * element name; this includes the empty text right after '<'.
	 */
	private static final Pattern ELEMENT = Pattern.compile("[\\w:.-]*"); //$NON-NLS-1$
	/**
	 * Group 1 is the attribute name and group 2 is the value typed so far, with its quote still
	 * open at the caret; e.g. `mx:Button label="Sub` gives label and Sub.
	 */
	private static final Pattern VALUE = Pattern.compile("([\\w:.-]+)\\s*=\\s*[\"']([^\"']*)$"); //$NON-NLS-1$
	/**
	 * Matches when the caret follows whitespace after the tag name, and group 1 is the partial
	 * attribute name; DOTALL lets earlier attributes span lines, so "mx:Button\n id='a' wi" yields
	 * "wi".
	 */
	private static final Pattern ATTRIBUTE = Pattern.compile("^[\\w:.-]+\\s(?:.*\\s)?([\\w:.-]*)$", Pattern.DOTALL); //$NON-NLS-1$

	private XMLModel fModel;

	public MXMLCompletionProcessor(XMLModel model) {
		fModel = model;
	}

	public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer, int offset) {
		List proposals = computeProposals(offset);
		// Grammar proposals come first, and the superclass's template proposals are appended after
		// them.
		proposals.addAll(Arrays.asList(super.computeCompletionProposals(viewer, offset)));
		return (ICompletionProposal[]) proposals.toArray(new ICompletionProposal[proposals.size()]);
	}

	/**
	 * The grammar's proposals at an offset of the model's document: element names after '<',
	 * attribute names in a start tag, enumerated values in an attribute value.
	 */
	List computeProposals(int offset) {
		List proposals = new ArrayList();
		String text = fModel.getDocument().get();
		// The search runs back from offset-1; if no '<' is found, or a later '>' closes the tag,
		// the caret is outside any tag and the list stays empty.
		int lt = text.lastIndexOf('<', offset - 1);
		if (lt < 0 || text.lastIndexOf('>', offset - 1) > lt)
			return proposals;
		String tag = text.substring(lt + 1, offset);
		XMLNode node = XMLUtils.findNode(fModel, lt + 1, null);
		GrammarManager grammar = fModel.getGrammarManager();
		// The TreeSet sorts the names and drops any repeated across namespaces.
		Set names = new TreeSet();
		String prefix = tag;
		String suffix = ""; //$NON-NLS-1$
		Matcher m;
		if (ELEMENT.matcher(tag).matches()) {
			// the namespaces declared on the enclosing elements, with their prefixes
			for (; node != null; node = node.getParent()) {
				XMLAttr[] attrs = node instanceof XMLElement ? ((XMLElement) node).getAttrs() : new XMLAttr[0];
				for (int i = 0; i < attrs.length; i++) {
					String name = attrs[i].getName();
					// Only xmlns attributes whose value the grammar manager resolves to a document
					// contribute names.
					CMDocument doc = name.startsWith("xmlns") ? grammar.getCMDocument(XMLUtils.getValue(attrs[i])) : null; //$NON-NLS-1$
					if (doc == null)
						continue;
					// "xmlns:mx" gives the prefix "mx:" and a bare "xmlns" gives none; the walk
					// continues up the parents, so namespaces declared on ancestors are offered as
					// well.
					String p = name.length() > 5 ? name.substring(6) + ':' : ""; //$NON-NLS-1$
					for (Iterator iter = doc.getElements().iterator(); iter.hasNext();)
						names.add(p + ((CMNode) iter.next()).getNodeName());
				}
			}
		} else {
			// Attribute positions need the element's grammar declaration; without one, nothing is
			// proposed.
			CMElement decl = node instanceof XMLElement ? grammar.getElementDeclaration((XMLElement) node) : null;
			if (decl == null)
				return proposals;
			if ((m = VALUE.matcher(tag)).find()) {
				prefix = m.group(2);
				// Only enumerated values are proposed, so a type without them adds nothing.
				CMDataType type = ((CMAttribute) decl.getAttributes().getNamedItem(m.group(1))).getAttrType();
				if (type != null)
					names.addAll(Arrays.asList(type.getEnumeratedValues()));
			} else if ((m = ATTRIBUTE.matcher(tag)).find()) {
				prefix = m.group(1);
				suffix = "=\"\""; //$NON-NLS-1$
				for (Iterator iter = decl.getAttributes().iterator(); iter.hasNext();)
					names.add(((CMNode) iter.next()).getNodeName());
				// Attributes already written on the element are removed, so each name is proposed
				// only while it is absent.
				XMLAttr[] attrs = ((XMLElement) node).getAttrs();
				for (int i = 0; i < attrs.length; i++)
					names.remove(attrs[i].getName());
			}
		}
		for (Iterator iter = names.iterator(); iter.hasNext();) {
			String name = (String) iter.next();
			// The proposal replaces the typed prefix. The caret lands at
			// name.length()+indexOf('"')+1: for "label" with suffix `=""`, indexOf is 1 and the
			// caret goes to 7, between the quotes; with an empty suffix, indexOf is -1 and the
			// caret goes to the end of the name.
			if (name.startsWith(prefix))
				proposals.add(new CompletionProposal(name + suffix, offset - prefix.length(), prefix.length(),
						name.length() + suffix.indexOf('"') + 1, null, name, null, null));
		}
		return proposals;
	}

	protected Template[] getTemplates(String contextTypeId) {
		return MXMLPlugin.getDefault().getTemplateStore().getTemplates(contextTypeId);
	}

	protected TemplateContextType getContextType(ITextViewer viewer, IRegion region) {
		// Returns the MXML context type for every region.
		return MXMLPlugin.getDefault().getTemplateContextRegistry().getContextType(MXMLTextTools.ContextType_MXML);
	}

	protected Image getImage(Template template) {
		// Templates are shown without an icon.
		return null;
	}
}
