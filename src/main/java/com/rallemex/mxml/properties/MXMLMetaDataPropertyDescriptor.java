/*
 * Describes a metadata entry as a property: the metadata id is its category, and its "name" value
 * is both its id and its display name.
 */
package com.rallemex.mxml.properties;

import com.rallemex.mxml.model.MetaData;
import com.rallemex.xml.XMLNode;

public class MXMLMetaDataPropertyDescriptor extends MXMLPropertyDescriptor {

	private MetaData meta;
	private String[] values;
	private int type = -1;

	public MXMLMetaDataPropertyDescriptor(MetaData meta) {
		this.meta = meta;
	}

	public String getCategory() {
		return meta.getId();
	}

	public String getDisplayName() {
		return (String) meta.getValue("name");
	}

	public Object getId() {
		return meta.getValue("name");
	}

	/**
	 * Computed once behind the -1 marker. A Style entry with format "Color" whose type is absent
	 * or anything other than "Array" gets 1026, which the base class maps to color editing; a
	 * Color Array style, or any other entry, stays 0.
	 */
	public int getType() {
		if (type == -1) {
			type = 0;
			if ("Style" == meta.getId()) {
				if ("Color".equals(meta.getValue("format"))) {
					Object v = meta.getValue("type");
					if (v == null || !"Array".equals(v)) {
						// single color style: edited through a color editor
						type = 1026;
					}
				}
			}
		}
		return type;
	}

	public Object[] getChoiceOfValues(XMLNode node) {
		return values;
	}
}
