package com.rallemex.mxml.model;

/**
 * MXML rules on namespaces and members.
 */
public class MXMLHelper {
	// TODO issue 3

	public static boolean isMXMLNamespace(String namespace) {
		return false;
	}

	public static boolean isPackage(String namespace) {
		return false;
	}

	public static String[] getEnumeration(EMember member) {
		return null;
	}

	public static boolean isInspectable(EMember member) {
		return false;
	}

	public static boolean isInspectable(MetaData meta) {
		return false;
	}
}
