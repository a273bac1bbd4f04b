/*
 * Wires the generic template page to the plug-in's preference store, template store and context
 * type registry, and hides the formatter option.
 */
package com.rallemex.mxml.preferences;

import com.rallemex.mxml.internal.MXMLPlugin;

import org.eclipse.ui.texteditor.templates.TemplatePreferencePage;

/**
 * Lists and edits the MXML templates of the plug-in's template store.
 */
public class MXMLTemplatePreferencePage extends TemplatePreferencePage {

	public MXMLTemplatePreferencePage() {
		MXMLPlugin plugin = MXMLPlugin.getDefault();
		setPreferenceStore(plugin.getPreferenceStore());
		setTemplateStore(plugin.getTemplateStore());
		setContextTypeRegistry(plugin.getTemplateContextRegistry());
	}

	/**
	 * No code-formatter checkbox on this page.
	 */
	protected boolean isShowFormatterSetting() {
		return false;
	}
}
