package com.rallemex.widget;

/**
 * Colour values and names.
 */
public class Colors {

	/**
	 * NAMES and VALUES are parallel: index i of one matches index i of the other.
	 */
	private static final String[] NAMES = { "black", "silver", "gray", "white", "maroon", "red", "purple",
			"fuchsia", "green", "lime", "olive", "yellow", "navy", "blue", "teal", "aqua" };
	private static final int[] VALUES = { 0x000000, 0xC0C0C0, 0x808080, 0xFFFFFF, 0x800000, 0xFF0000, 0x800080,
			0xFF00FF, 0x008000, 0x00FF00, 0x808000, 0xFFFF00, 0x000080, 0x0000FF, 0x008080, 0x00FFFF };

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
		// Masks to 24 bits and pads to six digits, e.g. 0xFF gives #0000FF.
		return String.format("#%06X", value & 0xFFFFFF);
	}

	/**
	 * The value of a colour name of the table, of #RRGGBB or of 0xRRGGBB; -1 for none.
	 */
	public static int parse(String text) {
		// Names match ignoring case; text must not be null.
		for (int i = 0; i < NAMES.length; i++) {
			if (NAMES[i].equalsIgnoreCase(text))
				return VALUES[i];
		}
		try {
			// Digits after the prefix are not counted, e.g. "#1" gives 1; bad digits give -1.
			if (text.startsWith("#"))
				return Integer.parseInt(text.substring(1), 16);
			// Only the lowercase 0x prefix is recognised.
			if (text.startsWith("0x"))
				return Integer.parseInt(text.substring(2), 16);
		} catch (NumberFormatException e) {
		}
		return -1;
	}

	/**
	 * The colour of a value, named when the table has a name for it.
	 */
	public static NamedColor getNamedColor(int value) {
		// The first matching entry names the value; values outside the table get a null name.
		for (int i = 0; i < VALUES.length; i++) {
			if (VALUES[i] == value)
				return new NamedColor(NAMES[i], value);
		}
		return new NamedColor(null, value);
	}
}
