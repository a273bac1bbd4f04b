package com.rallemex.ui.preferences;

import org.eclipse.jface.preference.PreferenceStore;

/**
 * Holds a page's values over the real store until they are propagated.
 */
public class OverlayPreferenceStore extends PreferenceStore {

	public static final int STRING = 0;

	/**
	 * A key and its type.
	 */
	public static class OverlayKey {
		int fType;
		String fKey;

		public OverlayKey(int type, String key) {
			fType = type;
			fKey = key;
		}
	}
	// TODO issue 6
}
