/*
 * Rebuilds a node tree from the whole document text on setDocument, on each document change and
 * after each applied edit, then notifies every listener. Text, CDATA and element nodes enter the
 * tree; comments, declarations and processing instructions are skipped, and an end tag with no
 * open match is dropped. Between beginEdit and commitEdit, edits gather in one MultiTextEdit;
 * apply sets fApplying so the document listener skips those changes and a single parse follows.
 * The grammar manager is created on first request.
 */
package com.rallemex.xml;

import com.rallemex.util.Debug;
import com.rallemex.xml.grammars.GrammarManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.DocumentRewriteSession;
import org.eclipse.jface.text.DocumentRewriteSessionType;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentExtension4;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

/**
 * The parsed nodes of a document's text, kept up to date as the text changes.
 */
public class XMLModel {

	private GrammarManager fGrammarManager;
	private IDocument fDocument;
	private List fNodes = new ArrayList();
	private List fListeners = new ArrayList();
	private MultiTextEdit fEdit;
	private boolean fApplying;
	private IDocumentListener fDocumentListener = new IDocumentListener() {
		public void documentAboutToBeChanged(DocumentEvent event) {
		}

		public void documentChanged(DocumentEvent event) {
			if (!fApplying)
				parse();
		}
	};

	public void setDocument(IDocument document) {
		// The listener moves to the new document, so changes to the old one stop reparsing this
		// model; a null document parses as empty text.
		if (fDocument != null)
			fDocument.removeDocumentListener(fDocumentListener);
		fDocument = document;
		if (document != null)
			document.addDocumentListener(fDocumentListener);
		parse();
	}

	public IDocument getDocument() {
		return fDocument;
	}

	/**
	 * The top-level nodes.
	 */
	public XMLNode[] getChildren() {
		return (XMLNode[]) fNodes.toArray(new XMLNode[fNodes.size()]);
	}

	public GrammarManager getGrammarManager() {
		if (fGrammarManager == null) {
			fGrammarManager = createGrammarManager();
		}
		return fGrammarManager;
	}

	protected GrammarManager createGrammarManager() {
		return new GrammarManager(this);
	}

	public void addModelChangedListener(IModelChangedListener listener) {
		fListeners.add(listener);
	}

	public void removeModelChangedListener(IModelChangedListener listener) {
		fListeners.remove(listener);
	}

	public void beginEdit() {
		// Starts a new collection, replacing any edits gathered since an earlier beginEdit.
		fEdit = new MultiTextEdit();
	}

	/**
	 * Collects the edit until commitEdit; outside beginEdit it is applied at once.
	 */
	public void appendEdit(TextEdit edit) {
		if (fEdit != null)
			fEdit.addChild(edit);
		else
			apply(edit);
	}

	public void commitEdit() {
		TextEdit edit = fEdit;
		// Cleared first, so edits appended while applying go straight to the document; an empty
		// collection applies nothing.
		fEdit = null;
		if (edit != null && edit.hasChildren())
			apply(edit);
	}

	private void apply(TextEdit edit) {
		DocumentRewriteSession session = null;
		if (fDocument instanceof IDocumentExtension4)
			session = ((IDocumentExtension4) fDocument)
					.startRewriteSession(DocumentRewriteSessionType.UNRESTRICTED_SMALL);
		fApplying = true;
		try {
			edit.apply(fDocument);
		} catch (BadLocationException e) {
			// A failing edit is only reported; the flag and the session are still reset, and the
			// parse still runs.
			Debug.debug(e);
		} finally {
			fApplying = false;
			if (session != null)
				((IDocumentExtension4) fDocument).stopRewriteSession(session);
		}
		parse();
	}

	private void parse() {
		String text = fDocument == null ? XMLConstants.EMPTY_STRING : fDocument.get();
		List nodes = new ArrayList();
		XMLElement cur = null;
		int n = text.length();
		int i = 0;
		while (i < n) {
			int start = i;
			XMLNode node = null;
			if (text.charAt(i) != '<') {
				i = text.indexOf('<', i);
				node = new XMLNode(3, cur, this, text, start);
				// A text node runs to the next '<' or to the end of the text: in "ab<c" it covers
				// 0 to 2.
				node.fEnd = i = i < 0 ? n : i;
			} else if (text.startsWith("<![CDATA[", i)) {
				node = new XMLNode(4, cur, this, text, start);
				// 9 is the length of "<![CDATA["; an unterminated section runs to the end of the
				// text.
				node.fEnd = i = end(text, "]]>", i + 9);
			} else if (text.startsWith("<!--", i)) {
				i = end(text, "-->", i + 4);
			} else if (text.startsWith("<!", i) || text.startsWith("<?", i)) {
				i = end(text, ">", i);
			} else if (text.startsWith("</", i)) {
				int j = scanName(text, i + 2);
				String name = text.substring(i + 2, j);
				while (j < n && text.charAt(j) != '>' && text.charAt(j) != '<')
					j++;
				i = j < n && text.charAt(j) == '>' ? j + 1 : j;
				XMLElement e = cur;
				while (e != null && !name.equals(e.fName))
					e = (XMLElement) e.fParent;
				if (e != null) {
					// Elements still open inside the match end where this end tag starts: in
					// "<a><b></a>", b ends at 6 and a's end tag spans 6 to 10.
					for (; cur != e; cur = (XMLElement) cur.fParent)
						cur.fEnd = start;
					e.fEndTag = new XMLNode.Region(start, i);
					e.fEnd = i;
					cur = (XMLElement) e.fParent;
				}
			} else {
				XMLElement e = new XMLElement(cur, this, text, start);
				i = parseStartTag(e, text);
				node = e;
			}
			if (node != null) {
				if (cur == null)
					nodes.add(node);
				else
					cur.fChildren.add(node);
				// An element not closed by '/>' becomes the open one, so the nodes after it nest
				// inside it.
				if (node instanceof XMLElement && !((XMLElement) node).fEmpty)
					cur = (XMLElement) node;
			}
		}
		// Elements left open at the end of the text extend to its length.
		for (; cur != null; cur = (XMLElement) cur.fParent)
			cur.fEnd = n;
		fNodes = nodes;
		ModelChangedEvent event = new ModelChangedEvent(this);
		// A copy, so a listener may add or remove listeners while being notified.
		Object[] listeners = fListeners.toArray();
		for (int k = 0; k < listeners.length; k++)
			((IModelChangedListener) listeners[k]).modelChanged(event);
	}

	/**
	 * Reads the start tag at the element's start up to its '>' (or a '<' or the end of the text
	 * when unterminated); returns the offset after it.
	 */
	private int parseStartTag(XMLElement e, String text) {
		int start = e.fStart;
		int n = text.length();
		int i = scanName(text, start + 1);
		e.fName = text.substring(start + 1, i);
		while (true) {
			while (i < n && XMLUtils.isSpace(text.charAt(i)))
				i++;
			if (i >= n || text.charAt(i) == '<')
				break;
			if (text.charAt(i) == '>') {
				i++;
				break;
			}
			if (text.startsWith("/>", i)) {
				e.fEmpty = true;
				i += 2;
				break;
			}
			int j = scanName(text, i);
			if (j == i) {
				i++;
				continue;
			}
			// Attribute offsets are relative to the tag start: for "<a x='1'>", the name spans 3
			// to 4, '=' is at 4, the value spans 5 to 8 and the tag spans 0 to 9.
			XMLAttr a = new XMLAttr(e, text, i - start);
			a.fName = text.substring(i, j);
			a.fNameRegion = new XMLNode.Region(i - start, j - start);
			int k = j;
			while (k < n && XMLUtils.isSpace(text.charAt(k)))
				k++;
			if (k < n && text.charAt(k) == '=') {
				a.fEqual = k - start;
				// Without a quoted value, the attribute ends just after '=' and its value region
				// stays null.
				j = ++k;
				while (k < n && XMLUtils.isSpace(text.charAt(k)))
					k++;
				if (k < n && (text.charAt(k) == '"' || text.charAt(k) == '\'')) {
					char q = text.charAt(k);
					j = k + 1;
					// The value stops at its quote or at a '<'; the closing quote is counted only
					// when found.
					while (j < n && text.charAt(j) != q && text.charAt(j) != '<')
						j++;
					if (j < n && text.charAt(j) == q)
						j++;
					a.fValueRegion = new XMLNode.Region(k - start, j - start);
				}
			}
			a.fEnd = j - start;
			e.fAttrs.add(a);
			i = j;
		}
		e.fStartTag = new XMLNode.Region(start, i);
		e.fEnd = i;
		return i;
	}

	private static int scanName(String text, int i) {
		while (i < text.length() && !XMLUtils.isSpace(text.charAt(i))
				&& "<>/=\"'".indexOf(text.charAt(i)) < 0)
			i++;
		return i;
	}

	private static int end(String text, String end, int from) {
		int i = text.indexOf(end, from);
		return i < 0 ? text.length() : i + end.length();
	}
}
