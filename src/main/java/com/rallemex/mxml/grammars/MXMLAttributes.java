/*
 * Builds the attribute list of an MXMLElement from its resolved class and then each superclass in
 * turn. Each class adds names from Event, Style and Effect metadata, then its inspectable members,
 * skipping names listed by an Exclude metadata; the first class to offer a name keeps it. Names
 * missing from the map are still answered by MXMLNodeMap with a new MXMLAttribute.
 */
package com.rallemex.mxml.grammars;

import com.rallemex.mxml.model.EClass;
import com.rallemex.mxml.model.EMember;
import com.rallemex.mxml.model.EType;
import com.rallemex.mxml.model.MXMLHelper;
import com.rallemex.mxml.model.MetaData;
import com.rallemex.xml.grammars.CMNode;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MXMLAttributes extends MXMLNodeMap {

	private static final String[] NAME = new String[]{"name"};
	/**
	 * For Effect metadata both the name value and the event value become attributes.
	 */
	private static final String[] NAME_EVENT = new String[]{"name", "event"};

	private MXMLElement element;
	
	
	public MXMLAttributes(MXMLElement element){
		super();
		this.element = element;
	}
	
	protected CMNode createNamedItem(String name) {
		return new MXMLAttribute(element, name);
	}

	/**
	 * The namespace is ignored; the attribute always belongs to this element.
	 */
	protected CMNode createNamedItem(String namespace, String name) {
		return new MXMLAttribute(element, name);
	}

	protected String getNamespace() {
		return element.getNamespace();
	}

	protected Map prepareNodes() {
		EClass c =  element.resolveClass();
		// An interface or an unresolved class gives null, which prepare turns into an empty map.
		if(c == null || c.isInterface()) return null;
		// Holds the classes already walked, so a supertype chain that loops back ends the walk.
		Set visits = new HashSet();
		Set excludes = new HashSet();
		Map attrs = new HashMap();
		visits.add(c);
		do{
			Collection members = c.getMembers();
			List metadatas = c.getMetaDatas("Exclude");
			// excludes lives across the loop, so a name excluded in a subclass is also skipped in
			// its superclasses and in this class's own metadata.
			if(metadatas.size() > 0){
				for(Iterator iter = metadatas.iterator(); iter.hasNext();){
					MetaData metadata = (MetaData)iter.next();
					Object name = metadata.getValue("name");
					if(name instanceof String)
						excludes.add(name);
				}
			}
			
			// Metadata is added before members. Neither replaces a name already present, so a
			// subclass entry hides a same-named one further up.
			addMetas(attrs, excludes, c, "Event", NAME);
			addMetas(attrs, excludes, c, "Style", NAME);
			addMetas(attrs, excludes, c, "Effect", NAME_EVENT);
		
			if(members.size() > 0){
				for(Iterator iter = members.iterator(); iter.hasNext();){
					EMember member = (EMember)iter.next();
					String name = member.getName();
					if(excludes.contains(name) || attrs.containsKey(name))
						continue;
					// A member that is not inspectable goes into excludes, which also hides a
					// same-named member further up.
					if(MXMLHelper.isInspectable(member))
						attrs.put(name, new MXMLAttribute(element, member));
					else
						excludes.add(name);
				}
			}
			
			// The walk ends at a class with no supertype name, one that does not resolve to an
			// EClass, one already seen, or an interface.
			String sc = c.getSuperTypeName();
			if(sc == null) break;
			EMember s = c.resolve(sc);
			if(!(s instanceof EClass) || !visits.add(s)) break;
			c = (EClass)s;
			if(c != null && c.isInterface()) break;
		}while(true);
		
		return attrs;
	}

	/**
	 * Reads every key of every matching metadata; only String values count, and a name already
	 * present or excluded is left alone.
	 */
	protected void addMetas(Map attrs, Set excludes, EType type, String metaType, String[] innames){
		List metadatas = type.getMetaDatas(metaType);
		if(metadatas.size() > 0){
			for(Iterator iter = metadatas.iterator(); iter.hasNext();){
				MetaData metadata = (MetaData)iter.next();
				for(int i = 0; i < innames.length; i++){
					Object name = metadata.getValue(innames[i]);
					if(name instanceof String){
						String n = (String)name;
						if(excludes.contains(n)) continue;
						if(attrs.containsKey(n)) continue;
						attrs.put(n, new MXMLAttribute(element, n));
					}
				}
			}
		}
	}
}
