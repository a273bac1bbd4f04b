package com.rallemex.widget;

/**
 * Colour values and names.
 */
public class Colors {

	/**
	 * A colour value with an optional name.
	 */
	public static class NamedColor {
		private String name;
		private int value;

		public NamedColor(String name, int value) {
			this.name = name;
			this.value = value;
		}

		public String getName() {
			return name;
		}

		public int getValue() {
			return value;
		}
	}

	public static String toHexString(int value) {
		return null; // TODO issue 4
	}
}
