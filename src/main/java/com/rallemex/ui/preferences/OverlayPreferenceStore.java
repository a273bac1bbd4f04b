package com.rallemex.ui.preferences;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;

/**
 * Holds a page's values over the real store until they are propagated.
 */
public class OverlayPreferenceStore extends PreferenceStore {

	/**
	 * The only key type; every key is read and written as a string.
	 */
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

	private IPreferenceStore fParent;
	private OverlayKey[] fKeys;

	public OverlayPreferenceStore(IPreferenceStore parent, OverlayKey[] keys) {
		fParent = parent;
		fKeys = keys;
	}

	/**
	 * Takes the keys' values and defaults from the parent store.
	 */
	public void load() {
		for (int i = 0; i < fKeys.length; i++) {
			String key = fKeys[i].fKey;
			// Only the listed keys are copied from the parent.
			setDefault(key, fParent.getDefaultString(key));
			setValue(key, fParent.getString(key));
		}
	}

	public void loadDefaults() {
		for (int i = 0; i < fKeys.length; i++) {
			// Back to the defaults that load took from the parent.
			setToDefault(fKeys[i].fKey);
		}
	}

	/**
	 * Writes the keys' values back to the parent store.
	 */
	public void propagate() {
		for (int i = 0; i < fKeys.length; i++) {
			String key = fKeys[i].fKey;
			// Every listed key is written, changed or not.
			fParent.setValue(key, getString(key));
		}
	}
}
