package com.rallemex.ui.util;

import org.eclipse.ui.IPageLayout;

/**
 * Ids that differ between platform releases.
 */
public class Compatibility {

	/**
	 * Returns the Project Explorer view id that IPageLayout defines.
	 */
	public static String getProjectExplorerId() {
		return IPageLayout.ID_PROJECT_EXPLORER;
	}
}
