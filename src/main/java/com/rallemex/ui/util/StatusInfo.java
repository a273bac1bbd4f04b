package com.rallemex.ui.util;

import org.eclipse.core.runtime.Status;

/**
 * A status of a page's input.
 */
public class StatusInfo extends Status {

	/**
	 * Severity takes the IStatus constants; plug-in id and message go straight to Status.
	 */
	public StatusInfo(int severity, String pluginId, String message) {
		super(severity, pluginId, message);
	}
}
