package com.rallemex.mxml.internal;

import com.rallemex.mxml.model.FlexLibrary;
import com.rallemex.mxml.text.MXMLTextTools;
import com.rallemex.ui.text.TextTools;

import java.io.IOException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.templates.ContextTypeRegistry;
import org.eclipse.jface.text.templates.persistence.TemplateStore;
import org.eclipse.ui.editors.text.templates.ContributionContextTypeRegistry;
import org.eclipse.ui.editors.text.templates.ContributionTemplateStore;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The MXML plugin instance.
 */
public class MXMLPlugin extends AbstractUIPlugin {

    /** The plugin/bundle ID. */
    public static final String PLUGIN_ID = "com.rallemex.mxml";
    /** The templates registry key. */
    private static final String TEMPLATES_KEY = PLUGIN_ID + ".tmpl";
    /** The plugin instance. */
    private static MXMLPlugin plugin;
    /** The MXML text tools. */
    private TextTools fTextTools;
    /** The template store. */
    private TemplateStore fTemplateStore;
    /** The context type registry used by the template engine. */
    private ContextTypeRegistry fContextTypeRegistry;

    /**
     * Returns the default instance.
     * 
     * @return the plugin instance
     */
    public static MXMLPlugin getDefault() {
        // Null before the constructor runs and again after stop.
        return plugin;
    }

    /**
     * Log a status entry for this plugin.
     * 
     * @param status the status entry
     */
    public static void log(IStatus status) {
        // Uses the static instance, so logging after stop throws a NullPointerException.
        plugin.getLog().log(status);
    }

    /**
     * Log a throwable for this plugin.
     * 
     * @param t the exception
     */
    public static void log(Throwable t) {
        log(new Status(IStatus.ERROR, PLUGIN_ID, 0, "Internal", t));
    }

    /**
     * Log an error message for this plugin.
     * 
     * @param message the message
     */
    public static void logErrorMessage(String message) {
        log(new Status(IStatus.ERROR, PLUGIN_ID, 0, message, null));
    }

    /**
     * Constructor.
     */
    public MXMLPlugin() {
        // The framework creates one instance; storing it here is what getDefault returns.
        plugin = this;
    }

    // javadoc inherited
    public void stop(BundleContext context) throws Exception {

        // Cleanup failures must not keep super.stop from running, hence the finally block.
        try {
            // shutdown FlexLibrary
            FlexLibrary.shutdown();

            // shutdown "text tools"
            if (fTextTools != null) {
                fTextTools.dispose();
                fTextTools = null;
            }

            // shutdown template store
            if (fTemplateStore != null) {
                fTemplateStore.stopListeningForPreferenceChanges();
                fTemplateStore = null;
            }
        }
        finally {
            super.stop(context);
        }
        // Cleared only after super.stop returns normally; if it throws, the reference stays set.
        plugin = null;
    }

    /**
     * Returns an MXML text tools instance.
     *
     * @return the MXML text tools instance for this plugin
     */
    public synchronized TextTools getTextTools() {
        // Synchronized so concurrent callers share one text tools instance.
        if (fTextTools == null) {
            fTextTools = new MXMLTextTools(getPreferenceStore());
        }
        return fTextTools;
    }

    /**
     * Return the context type registry for the MXML editor
     * 
     * @return The context type registry
     */
    public ContextTypeRegistry getTemplateContextRegistry() {

        // Not synchronized; two threads entering at once could each create a registry.
        if (fContextTypeRegistry == null) {
            ContributionContextTypeRegistry registry = new ContributionContextTypeRegistry();
            fContextTypeRegistry = registry;
            registry.addContextType("mxml");
        }
        return fContextTypeRegistry;
    }

    /**
     * Return the template store for the MXML editor.
     * 
     * @return The template store
     */
    public TemplateStore getTemplateStore() {
        if (fTemplateStore == null) {
            final IPreferenceStore store = getPreferenceStore();
            // The store depends on the context registry, which is created first if needed.
            fTemplateStore = new ContributionTemplateStore(getTemplateContextRegistry(),
                store, TEMPLATES_KEY);
            try {
                fTemplateStore.load();
            }
            catch (IOException e) {
                // A load failure is logged and the store is still used, possibly without
                // templates.
                log(e);
            }
            // Follows load so that preference changes are applied on top of loaded templates.
            fTemplateStore.startListeningForPreferenceChanges();
        }
        return fTemplateStore;
    }
}
