package com.rallemex.mxml.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A named member of the Flex class model, with its flags and metadata.
 */
public class EMember {

	private String name;
	/** ABCHandler's bits: 1 public, 2 private, 4 protected, 0x10 const, 0x800 getter, 0x1000 setter. */
	int flags;
	private EType parent;
	/**
	 * Metadata is kept in the order added; getMetaData returns the first match.
	 */
	List metadatas = new ArrayList();

	public EMember(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public void setParent(EType parent) {
		this.parent = parent;
	}

	public void addMetaDatas(List metadatas) {
		this.metadatas.addAll(metadatas);
	}

	public MetaData getMetaData(String id) {
		for (Iterator iter = metadatas.iterator(); iter.hasNext();) {
			MetaData meta = (MetaData) iter.next();
			// id must not be null; a metadata's own id may be.
			if (id.equals(meta.getId()))
				return meta;
		}
		return null;
	}

	/**
	 * Every metadata with the id, in order. Empty when none.
	 */
	public List getMetaDatas(String id) {
		List list = new ArrayList();
		for (Iterator iter = metadatas.iterator(); iter.hasNext();) {
			MetaData meta = (MetaData) iter.next();
			if (id.equals(meta.getId()))
				list.add(meta);
		}
		return list;
	}

	/**
	 * Finds a class by its full name (a.b.C, or C for the top-level package) in the library.
	 */
	public EMember resolve(String typeName) {
		// Null while the library has not loaded or when the class is absent.
		return FlexLibrary.getInstance().findClass(typeName);
	}
}
