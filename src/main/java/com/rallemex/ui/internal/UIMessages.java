package com.rallemex.ui.internal;

import org.eclipse.osgi.util.NLS;

/**
 * Messages of the shared UI classes.
 */
public class UIMessages extends NLS {
	private static final String BUNDLE_NAME = "com.rallemex.ui.internal.messages"; //$NON-NLS-1$

	/** Label of a browse button. */
	public static String Browse_text;

	static {
		// Fills the public static fields from the bundle, matching key to field name.
		NLS.initializeMessages(BUNDLE_NAME, UIMessages.class);
	}

	private UIMessages() {
	}
}
