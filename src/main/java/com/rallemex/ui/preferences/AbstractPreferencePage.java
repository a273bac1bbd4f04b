package com.rallemex.ui.preferences;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * A preference page that edits an overlay of the plug-in's store; the preference dialog saves
 * the store after performOk.
 */
public abstract class AbstractPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

	private OverlayPreferenceStore fOverlayStore;

	public void init(IWorkbench workbench) {
	}

	protected abstract Plugin getPlugin();

	protected abstract String getPluginId();

	protected abstract OverlayPreferenceStore.OverlayKey[] createOverlayStoreKeys();

	protected OverlayPreferenceStore getOverlayPreferenceStore() {
		return fOverlayStore;
	}

	public void createControl(Composite parent) {
		// The overlay exists before super.createControl builds the contents, so they can read it.
		fOverlayStore = new OverlayPreferenceStore(getPreferenceStore(), createOverlayStoreKeys());
		fOverlayStore.load();
		super.createControl(parent);
		// Runs after the controls exist, since it fills them.
		initialize();
	}

	/**
	 * Fills the controls from the overlay store.
	 */
	protected void initialize() {
	}

	public boolean performOk() {
		// Values reach the real store only on OK; Cancel leaves it untouched.
		fOverlayStore.propagate();
		return true;
	}

	protected void performDefaults() {
		fOverlayStore.loadDefaults();
		// Defaults go into the overlay first, then the controls are refilled from it.
		initialize();
		super.performDefaults();
	}

	/**
	 * Shows the status' message with its severity; an error makes the page invalid. Null clears it.
	 */
	protected void updateStatus(IStatus status) {
		int severity = (status == null) ? IStatus.OK : status.getSeverity();
		// An OK or null status shows no message.
		String message = (severity == IStatus.OK) ? null : status.getMessage();
		setValid(severity != IStatus.ERROR);
		// An error goes to the error line; warnings and information go to the message line with
		// their icon.
		setErrorMessage((severity == IStatus.ERROR) ? message : null);
		setMessage((severity == IStatus.ERROR) ? null : message,
			(severity == IStatus.WARNING) ? WARNING : (severity == IStatus.INFO) ? INFORMATION : NONE);
	}
}
