/*
 * Converts color property values to MXML text using a table of named colors. fromString returns
 * the text unchanged, and toString prefers a color's name when it is in the table and otherwise
 * writes the color's value as a hex string.
 */
package com.rallemex.mxml.properties;

import com.rallemex.ui.properties.IConverter;
import com.rallemex.widget.Colors;

import java.util.HashMap;
import java.util.Map;

public class ColorConverter implements IConverter {

	/**
	 * Name-to-RGB table shared with MXMLColorDrawer. Keys are lower case and matched exactly, so
	 * "Red" is not found. transparent maps to -1, and aliases share values, e.g. magenta and
	 * fuchsia both map to 0xFF00FF.
	 */
	static final Map colors = new HashMap();

	static {
		colors.put("transparent", new Integer(-1));
		colors.put("black", new Integer(0));
		colors.put("blue", new Integer(0x0000FF));
		colors.put("green", new Integer(0x008000));
		colors.put("gray", new Integer(0x808080));
		colors.put("silver", new Integer(0xC0C0C0));
		colors.put("lime", new Integer(0x00FF00));
		colors.put("olive", new Integer(0x808000));
		colors.put("white", new Integer(0xFFFFFF));
		colors.put("yellow", new Integer(0xFFFF00));
		colors.put("maroon", new Integer(0x800000));
		colors.put("navy", new Integer(0x000080));
		colors.put("red", new Integer(0xFF0000));
		colors.put("purple", new Integer(0x800080));
		colors.put("teal", new Integer(0x008080));
		colors.put("fuchsia", new Integer(0xFF00FF));
		colors.put("aqua", new Integer(0x00FFFF));
		colors.put("magenta", new Integer(0xFF00FF));
		colors.put("cyan", new Integer(0x00FFFF));
		colors.put("halogreen", new Integer(0x80FF4D));
		colors.put("haloblue", new Integer(0x009DFF));
		colors.put("haloorange", new Integer(0xFFB600));
		colors.put("halosilver", new Integer(0xAECAD9));
	}

	public Object fromString(String text) {
		return text;
	}

	/**
	 * Only a NamedColor gets color handling: one named "navy" gives "navy", and one with an
	 * unknown or null name gives Colors.toHexString of its value. Other objects use their
	 * toString, and null stays null.
	 */
	public String toString(Object data) {
		if (data instanceof Colors.NamedColor) {
			Colors.NamedColor color = (Colors.NamedColor) data;
			String name = color.getName();
			if (name != null && colors.containsKey(name)) {
				return name;
			}
			return Colors.toHexString(color.getValue());
		}
		return data != null ? data.toString() : null;
	}
}
