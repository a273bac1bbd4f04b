package com.rallemex.mxml.model;

/**
 * MXML rules on namespaces and members.
 */
public class MXMLHelper {

	public static boolean isMXMLNamespace(String namespace) {
		return "http://www.adobe.com/2006/mxml".equals(namespace);
	}

	/**
	 * True for a package namespace: <code>*</code> or <code>a.b.*</code>.
	 */
	public static boolean isPackage(String namespace) {
		// A null namespace is not a package.
		return "*".equals(namespace) || namespace != null && namespace.endsWith(".*");
	}

	public static String[] getEnumeration(EMember member) {
		MetaData meta = member.getMetaData("Inspectable");
		Object value = meta == null ? null : meta.getValue("enumeration");
		// For example, "auto,on,off" gives three values; spaces around commas are kept. Null
		// without Inspectable or a string enumeration.
		return value instanceof String ? ((String) value).split(",") : null;
	}

	/**
	 * A public writable property (a variable that is not const, or a setter) not hidden by
	 * <code>[Inspectable(environment="none")]</code>.
	 */
	public static boolean isInspectable(EMember member) {
		int flags = member.flags;
		MetaData meta = member.getMetaData("Inspectable");
		// The bits are from EMember: 1 public, 0x10 const, 0x1000 setter.
		return (flags & 1) != 0
				&& (member instanceof EVariable ? (flags & 0x10) == 0 : (flags & 0x1000) != 0)
				&& (meta == null || isInspectable(meta));
	}

	public static boolean isInspectable(MetaData meta) {
		return meta != null && !"none".equals(meta.getValue("environment"));
	}
}
