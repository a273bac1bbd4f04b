package com.rallemex.ui.preferences;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * A preference page that edits an overlay of the plug-in's store.
 */
public abstract class AbstractPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

	private OverlayPreferenceStore fOverlayStore;

	public void init(IWorkbench workbench) {
	}

	protected abstract Plugin getPlugin();

	protected abstract String getPluginId();

	protected abstract OverlayPreferenceStore.OverlayKey[] createOverlayStoreKeys();

	protected OverlayPreferenceStore getOverlayPreferenceStore() {
		return fOverlayStore; // TODO issue 6
	}

	protected void initialize() {
	}

	protected void updateStatus(IStatus status) {
	}
}
