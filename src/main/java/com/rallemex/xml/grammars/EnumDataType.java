package com.rallemex.xml.grammars;

/**
 * A value out of a fixed list.
 */
public class EnumDataType implements CMDataType {

	private String[] values;

	public EnumDataType(String[] values) {
		// Keeps the array as given; getEnumeratedValues returns that same array.
		this.values = values;
	}

	public String[] getEnumeratedValues() {
		return values;
	}
}
