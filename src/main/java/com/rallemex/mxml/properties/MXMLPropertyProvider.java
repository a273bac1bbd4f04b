/*
 * Exposes the attributes and same-namespace child elements of one MXML element as editable
 * properties, and turns property changes into text edits on the model. prepare() builds a
 * descriptor map once, from the tag's resolved class and its superclasses (Event, Style and Effect
 * metadata plus inspectable members). It also builds a value map from the element's attributes and
 * children, and any value with no descriptor gets a plain one. getPropertyValue reads from the
 * value map, while setPropertyValue inserts, deletes or replaces text and queues the edit on the
 * model instead of changing the tree.
 */
package com.rallemex.mxml.properties;

import com.rallemex.buffer.IBuffer;
import com.rallemex.mxml.model.EClass;
import com.rallemex.mxml.model.EMember;
import com.rallemex.mxml.model.EType;
import com.rallemex.mxml.model.FlexLibrary;
import com.rallemex.mxml.model.MXMLHelper;
import com.rallemex.mxml.model.MetaData;
import com.rallemex.ui.properties.IConverter;
import com.rallemex.ui.properties.IPropertyDescriptor;
import com.rallemex.ui.properties.IPropertyProvider;
import com.rallemex.ui.properties.SimplePropertyDescriptor;
import com.rallemex.util.StringUtils;
import com.rallemex.xml.INodeRegion;
import com.rallemex.xml.XMLAttr;
import com.rallemex.xml.XMLConstants;
import com.rallemex.xml.XMLElement;
import com.rallemex.xml.XMLModel;
import com.rallemex.xml.XMLNode;
import com.rallemex.xml.XMLUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.text.edits.DeleteEdit;
import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.ReplaceEdit;
import org.eclipse.text.edits.TextEdit;

public class MXMLPropertyProvider implements IPropertyProvider {
	private static final String[] NAME = new String[] { "name" };
	private static final String[] NAME_EVENT = new String[] { "name", "event" };
	private static final IConverter COLOR_CONVERT = new ColorConverter();

	private XMLModel model;
	private XMLElement element;
	/**
	 * Property key to descriptor, filled once by prepare(); holds the shared empty map when
	 * nothing was found.
	 */
	private Map descriptors;
	/**
	 * Property key to the XMLAttr or child XMLElement holding its value; stays empty until
	 * prepare() runs, so reads and writes before getPropertyDescriptors see no existing values.
	 */
	private Map values = Collections.EMPTY_MAP;

	public MXMLPropertyProvider(XMLModel model, XMLElement element) {
		this.model = model;
		this.element = element;
	}

	public IPropertyDescriptor[] getPropertyDescriptors() {
		prepare();
		if (descriptors.size() > 0) {
			IPropertyDescriptor[] ds = new IPropertyDescriptor[descriptors
					.size()];
			descriptors.values().toArray(ds);
			return ds;
		}
		return IPropertyDescriptor.EMPTY_DESCS;
	}

	public IConverter getConverter(Object key) {
		return null;
	}

	/**
	 * Only MXML descriptors offer choices, and they compute them against this element.
	 */
	public Object[] getChoiceOfValues(Object key) {
		if (key instanceof MXMLPropertyDescriptor)
			return ((MXMLPropertyDescriptor) key).getChoiceOfValues(element);
		return null;
	}

	/**
	 * Accepts a descriptor or its raw id; the stored attribute or element is turned into text by
	 * getValue.
	 */
	public Object getPropertyValue(Object key) {
		if (key instanceof IPropertyDescriptor)
			key = ((IPropertyDescriptor) key).getId();
		if (key != null) {
			Object x = values.get(key);
			if (x != null)
				return getValue(x);
		}
		return null;
	}

	/**
	 * Converts the value to text, then picks an edit: no source with text inserts an attribute, a
	 * source without text deletes it, and a source with text replaces it. Attribute region offsets
	 * are relative to the start tag, so they are shifted by the start tag's start before use.
	 */
	public void setPropertyValue(Object key, Object value) {
		String v = null;
		if (key instanceof IPropertyDescriptor) {
			IPropertyDescriptor pd = (IPropertyDescriptor) key;
			// 1026: color property type
			if (1026 == pd.getType())
				v = COLOR_CONVERT.toString(value);
			else {
				IConverter conv = (IConverter) pd.getAdapter(IConverter.class);
				if (conv != null)
					v = conv.toString(value);
				else if (value != null)
					v = value.toString();
			}
			key = pd.getId();
		} else if (value != null)
			v = value.toString();
		// Empty text counts as removal, so clearing a field deletes the attribute or element
		// content.
		if (v != null && v.length() == 0)
			v = null;
		TextEdit edit = null;
		Object source = values.get(key);
		if (source == null) {
			if (v != null) {
				// Insert
				INodeRegion toff = element.getStartTagRegion();
				if (toff != null) {
					// Insert before the closing '>' (or '/>')
					int pos = toff.getEnd() - 1;
					if (element.isEmptyTag())
						pos--;
					IBuffer buffer = XMLUtils.getBuffer(element);
					StringBuffer sb = new StringBuffer();
					// A space is added only when the preceding character isn't whitespace, so
					// `<a/>` becomes `<a key="v"/>`.
					if (!XMLUtils.isSpace(buffer.get(pos - 1)))
						sb.append(' ');
					sb.append(key);
					sb.append('=');
					char c = XMLUtils.getQuote(v);
					sb.append(c);
					sb.append(XMLUtils.encode(v, c));
					sb.append(c);
					edit = new InsertEdit(pos, sb.toString());
				}
			}
		} else if (v == null) {
			// Delete
			if (source instanceof XMLAttr) {
				XMLAttr attr = (XMLAttr) source;
				INodeRegion toff = attr.getRegion();
				int pos = element.getStartTagRegion().getStart()
						+ toff.getStart();
				int len = toff.getLength();
				IBuffer buffer = XMLUtils.getBuffer(element);
				// Also delete the whitespace before the attribute
				while (pos > 0 && XMLUtils.isSpace(buffer.get(pos - 1))) {
					pos--;
					len++;
				}
				edit = new DeleteEdit(pos, len);
			} else if (source instanceof XMLElement) {
				XMLElement e = (XMLElement) source;
				int pos = e.getStartTagRegion().getEnd();
				int len = e.getEndTagRegion().getStart() - pos;
				edit = new DeleteEdit(pos, len);
			}
		} else if (source instanceof XMLAttr) {
			// Replace
			XMLAttr attr = (XMLAttr) source;
			int valueStart = attr.getEqualOffset();
			StringBuffer sb = new StringBuffer(v.length() + 8);
			// An attribute written without '=' gets '=' and a quoted value inserted right after
			// its name.
			if (valueStart == -1) {
				valueStart = attr.getNameRegion().getEnd() - 1;
				sb.append('=');
			}
			int valueLen = -1;
			INodeRegion toff = attr.getValueRegion();
			if (toff == null) { // Without value
				char c = XMLUtils.getQuote(v);
				valueStart++;
				valueStart += element.getStartTagRegion().getStart();
				sb.append(c);
				sb.append(XMLUtils.encode(v, c));
				sb.append(c);
			} else {
				// The first character of the value region is kept as the opening quote. For `"ab"`
				// (length 4), valueLen goes 3, then 2 because the last character matches the
				// quote, so only `ab` is replaced. If no closing quote is found, one is appended.
				valueStart = toff.getStart();
				valueLen = toff.getLength() - 1;
				valueStart += element.getStartTagRegion().getStart();
				IBuffer buffer = XMLUtils.getBuffer(element);
				char c = buffer.get(valueStart);
				sb.append(XMLUtils.encode(v, c));
				if (valueLen > 1) {
					if (buffer.get(valueStart + valueLen) == c) {
						valueLen--;
					} else
						sb.append(c);
				} else
					sb.append(c);
				valueStart++;
			}
			if (valueLen == -1)
				edit = new InsertEdit(valueStart, sb.toString());
			else
				edit = new ReplaceEdit(valueStart, valueLen, sb.toString());
		} else if (source instanceof XMLElement) {
			XMLElement e = (XMLElement) source;
			int childs = e.getChildrenCount();
			int pos = e.getStartTagRegion().getEnd();
			int len = e.getEndTagRegion().getStart() - pos;
			// When the child reports no children, its content is replaced by encoded text;
			// otherwise the whole content becomes one CDATA section holding v unencoded.
			if (childs == 0)
				edit = new ReplaceEdit(pos, len, XMLUtils.encode(v, (char) 0));
			else {
				StringBuffer sb = new StringBuffer(v.length() + 12);
				sb.append("<![CDATA[");
				sb.append(v);
				sb.append("]]>");
				edit = new ReplaceEdit(pos, len, sb.toString());
			}
		}
		if (edit != null)
			model.appendEdit(edit);
	}

	public boolean isPropertyEditable(Object key) {
		return true;
	}

	public boolean isPropertyResettable(Object key) {
		return false;
	}

	public void resetPropertyValue(Object key) {
	}

	/**
	 * Class descriptors come first because prepareValues keeps only child elements whose names
	 * already have descriptors. Unresolved tags and interfaces get no class descriptors, and
	 * attribute keys still lacking one get a SimplePropertyDescriptor.
	 */
	protected void prepare() {
		if (descriptors == null) {
			if (element != null) {
				EClass ec = FlexLibrary.getInstance().resolveTag(
						element.getNamespace(), element.getLocalName());
				if (ec != null && !ec.isInterface())
					descriptors = createDescriptors(ec);
				prepareValues();
				if (values.size() > 0) {
					if (descriptors == null)
						descriptors = new HashMap(values.size());
					Set set = values.keySet();
					for (Object key : set) {
						if (!descriptors.containsKey(key)) {
							String s = (String) key;
							descriptors.put(s, new SimplePropertyDescriptor(s,
									null, s, null));
						}
					}
				}
			}
			if (descriptors == null || descriptors.size() == 0)
				descriptors = Collections.EMPTY_MAP;
		}
	}

	/**
	 * Attribute text is decoded from its escaped form; an element's value is its content.
	 */
	protected String getValue(Object value) {
		String v = null;
		if (value instanceof XMLAttr) {
			v = XMLUtils.getValue((XMLAttr) value);
			if (v != null)
				v = XMLUtils.decode(v);
		} else if (value instanceof XMLElement) {
			v = XMLUtils.getContent((XMLElement) value);
		}
		return v;
	}

	/**
	 * Namespace declarations are skipped. Attributes in the element's namespace are keyed by local
	 * name, others by full name. A child element in the same namespace is kept only if a
	 * descriptor has its name, and it replaces an attribute of that name.
	 */
	protected void prepareValues() {
		String namespace = element.getNamespace();
		int acount = element.getAttrCount();
		if (acount > 0) {
			values = new HashMap(acount);
			XMLAttr[] attrs = element.getAttrs();
			for (int i = 0; i < acount; i++) {
				XMLAttr a = attrs[i];
				String n = a.getNamespace();
				if (!XMLConstants.NS_XMLNS.equals(n)) {
					if (n != null && n.equals(namespace))
						values.put(a.getLocalName(), a);
					else
						values.put(a.getName(), a);
				}
			}
		}
		int child = element.getChildrenCount();
		if (child > 0) {
			// The shared empty map can't be written, so it is swapped for a real map.
			if (values == Collections.EMPTY_MAP)
				values = new HashMap(child);
			XMLNode[] nodes = element.getChildren();
			for (int i = 0; i < child; i++) {
				XMLNode node = nodes[i];
				// 1: element node
				if (1 == node.getNodeType()) {
					if (StringUtils.equals(namespace, node.getNamespace())) {
						String name = node.getLocalName();
						if (descriptors != null && descriptors.containsKey(name))
							values.put(name, node);
					}
				}
			}
		}
		if (values == null || values.size() == 0)
			values = Collections.EMPTY_MAP;
	}

	/**
	 * Each string value under the listed keys becomes a property unless excluded or already
	 * present, so subclass entries win. The "name" key yields a metadata descriptor; any other
	 * key, here "event" on Effect, yields a SimplePropertyDescriptor.
	 */
	protected void addMetas(Map map, Set exclude, EType ec, String metaName,
			String[] names) {
		List list = ec.getMetaDatas(metaName);
		if (list.size() > 0) {
			for (MetaData meta : (List<MetaData>) list) {
				for (int i = 0; i < names.length; i++) {
					Object value = meta.getValue(names[i]);
					if (value instanceof String) {
						String name = (String) value;
						if (!exclude.contains(name) && !map.containsKey(name)) {
							Object pd;
							if ("name" == names[i])
								pd = new MXMLMetaDataPropertyDescriptor(meta);
							else
								pd = new SimplePropertyDescriptor(name,
										"Event", name, null);
							map.put(name, pd);
						}
					}
				}
			}
		}
	}

	/**
	 * Walks from the tag's class up through its superclasses into one map; entries are never
	 * overwritten, so subclass definitions win. A non-inspectable member's name goes into exclude,
	 * hiding same-named superclass members. The walk stops at a missing, non-class, already
	 * visited or interface supertype.
	 */
	protected Map createDescriptors(EClass ec) {
		Set resolved = new HashSet();
		Set exclude = new HashSet();
		Map map = new HashMap();
		resolved.add(ec);
		do {
			Collection coll = ec.getMembers();
			// Exclude members
			List list = ec.getMetaDatas("Exclude");
			if (list.size() > 0) {
				for (MetaData meta : (List<MetaData>) list) {
					Object value = meta.getValue("name");
					if (value instanceof String) {
						exclude.add(value);
					}
				}
			}
			// Events, Styles, Effects
			addMetas(map, exclude, ec, "Event", NAME);
			addMetas(map, exclude, ec, "Style", NAME);
			addMetas(map, exclude, ec, "Effect", NAME_EVENT);
			// Members
			if (coll.size() > 0) {
				for (EMember member : (Collection<EMember>) coll) {
					String name = member.getName();
					if (exclude.contains(name) || map.containsKey(name))
						continue;
					MetaData meta = member
							.getMetaData("Inspectable");
					if (MXMLHelper.isInspectable(meta)) {
						MXMLMemberPropertyDescriptor pd = new MXMLMemberPropertyDescriptor(
								member);
						if (meta != null) {
							Object value = meta.getValue("category");
							if (value instanceof String)
								pd.setCategory((String) value);
						}
						map.put(name, pd);
					} else {
						exclude.add(name);
					}
				}
			}
			// Super type
			String superType = ec.getSuperTypeName();
			if (superType == null)
				break;
			EMember eSuper = ec.resolve(superType);
			if (eSuper instanceof EClass && resolved.add(eSuper)) {
				ec = (EClass) eSuper;
			} else
				break;
		} while (ec != null && !ec.isInterface());
		return map;
	}
}
