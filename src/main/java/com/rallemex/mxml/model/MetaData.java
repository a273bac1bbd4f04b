/*
 * Holds one metadata entry: an id, an optional default value and a name-to-value map of
 * attributes, which may be left unset, in which case size reports 0 and getValue returns null.
 */
package com.rallemex.mxml.model;

import java.util.Map;

public class MetaData {

	private Object defaultValue;
	private String id;
	private Map values;

	public MetaData(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public Object getDefaultValue() {
		return defaultValue;
	}

	public int size() {
		return values == null ? 0 : values.size();
	}

	public Object getValue(String name) {
		return values != null ? values.get(name) : null;
	}

	public void setValues(Map values) {
		this.values = values;
	}

	public void setDefaultValue(Object defaultValue) {
		this.defaultValue = defaultValue;
	}

}
