package com.rallemex.ui.text;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Text tools shared by the editors of one plug-in.
 */
public class TextTools {

	private IPreferenceStore fPreferenceStore;

	public TextTools(IPreferenceStore store) {
		fPreferenceStore = store;
	}

	public IPreferenceStore getPreferenceStore() {
		return fPreferenceStore;
	}

	/**
	 * Releases nothing; the preference store is not disposed here.
	 */
	public void dispose() {
	}
}
