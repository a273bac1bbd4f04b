package com.rallemex.mxml.model;

import com.rallemex.mxml.internal.MXMLMessages;
import com.rallemex.mxml.internal.MXMLPlugin;
import com.rallemex.mxml.preferences.FlexPreferenceNames;
import com.rallemex.tag.swf.ABCHandler;
import com.rallemex.tag.swf.SWFReader;
import com.rallemex.util.Debug;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.xerces.util.SymbolTable;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.osgi.util.NLS;

/**
 * The classes and components of the Flex SDK chosen in the preferences: the catalog.xml and
 * library.swf of every SWC under &lt;sdk&gt;/frameworks/libs. In the plug-in it loads on a
 * background thread and again whenever the SDK preference changes.
 */
public class FlexLibrary implements IComponentResolver, IPropertyChangeListener {

	private static FlexLibrary instance;

	IPreferenceStore store;
	/**
	 * The maps and this flag are volatile so other threads see a finished load. loaded is written
	 * last.
	 */
	private volatile boolean loaded;
	/** Package name to EPackage, and MXML component name to catalog class name. */
	volatile Map packages = new HashMap();
	private volatile Map components = new HashMap();
	/**
	 * Filled by addComponent during a load, then published as components.
	 */
	private Map loading;

	public static synchronized FlexLibrary getInstance() {
		if (instance == null) {
			instance = new FlexLibrary();
			MXMLPlugin plugin = MXMLPlugin.getDefault();
			// Without the running plug-in there is no store, and nothing loads until load is
			// called.
			if (plugin != null) {
				instance.store = plugin.getPreferenceStore();
				instance.store.addPropertyChangeListener(instance);
				instance.reload();
			}
		}
		return instance;
	}

	public static synchronized void shutdown() {
		if (instance != null && instance.store != null)
			instance.store.removePropertyChangeListener(instance);
		// The next getInstance builds and loads a fresh library.
		instance = null;
	}

	public void propertyChange(PropertyChangeEvent event) {
		if (FlexPreferenceNames.FLEX_SDK_DIR.equals(event.getProperty()))
			reload();
	}

	private void reload() {
		final File sdk = new File(store.getString(FlexPreferenceNames.FLEX_SDK_DIR));
		Thread thread = new Thread("Flex library") {
			public void run() {
				load(sdk);
			}
		};
		// Daemon, so a running load never keeps the VM from exiting.
		thread.setDaemon(true);
		thread.start();
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * Loads the SDK folder synchronously.
	 */
	public synchronized void load(File sdk) {
		Map packs = new HashMap();
		loading = new HashMap();
		File libs = new File(sdk, "frameworks/libs");
		if (libs.isDirectory())
			loadSwcs(libs, new ABCHandler(packs, new SymbolTable()));
		else if (sdk.getPath().length() > 0 && MXMLPlugin.getDefault() != null)
			MXMLPlugin.logErrorMessage(NLS.bind(MXMLMessages.Path_cmps_not_exists, libs.getPath()));
		packages = packs;
		components = loading;
		loaded = true;
	}

	/**
	 * Reads every SWC in the folder and its sub-folders into one package map.
	 */
	private void loadSwcs(File dir, ABCHandler handler) {
		File[] files = dir.listFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				loadSwcs(files[i], handler);
			} else if (files[i].getName().endsWith(".swc")) {
				try {
					ZipFile swc = new ZipFile(files[i]);
					try {
						ZipEntry entry = swc.getEntry("catalog.xml");
						if (entry != null) {
							ManifestReader reader = new ManifestReader();
							// The reader hands the catalog's components back through addComponent.
							reader.setResolver(this);
							reader.parse(swc.getInputStream(entry));
						}
						entry = swc.getEntry("library.swf");
						if (entry != null)
							new SWFReader().parse(swc.getInputStream(entry), handler);
					} finally {
						swc.close();
					}
				} catch (Exception e) {
					Debug.debug(e);
				}
			}
		}
	}

	/**
	 * MXML namespace: component name to class; package namespace (<code>*</code>,
	 * <code>a.b.*</code>): class of that package.
	 */
	public EClass resolveTag(String namespace, String name) {
		if (MXMLHelper.isMXMLNamespace(namespace)) {
			String className = (String) components.get(name);
			return className == null ? null : findClass(className);
		}
		if (MXMLHelper.isPackage(namespace))
			return findClass(namespace.substring(0, namespace.length() - 1) + name);
		return null;
	}

	/**
	 * Component names of an MXML namespace, or class names of a package namespace.
	 */
	public Collection getComponents(String namespace) {
		if (MXMLHelper.isMXMLNamespace(namespace))
			return components.keySet();
		List names = new ArrayList();
		if (MXMLHelper.isPackage(namespace)) {
			// Strips ".*": "mx.controls.*" gives "mx.controls". For "*" the length - 2 is
			// negative, so max gives "", the top-level package.
			EPackage pack = (EPackage) packages.get(namespace.substring(0, Math.max(0, namespace.length() - 2)));
			if (pack != null) {
				for (Iterator iter = pack.getMembers().iterator(); iter.hasNext();) {
					EClass c = (EClass) iter.next();
					// Only classes are listed, not interfaces.
					if (!c.isInterface())
						names.add(c.getName());
				}
			}
		}
		return names;
	}

	public void addComponent(String uri, String name, String className) {
		if (MXMLHelper.isMXMLNamespace(uri))
			loading.put(name, className);
	}

	/**
	 * A class by full name, <code>a.b.C</code> or <code>a.b:C</code>; a name without a package is
	 * looked up in the top-level package.
	 */
	EClass findClass(String fullName) {
		// The later of '.' and ':' splits package from class. For example, "mx.controls:Button"
		// gives "mx.controls" and "Button". "Object" has i = -1, which gives the top-level package
		// and the whole name.
		int i = Math.max(fullName.lastIndexOf('.'), fullName.lastIndexOf(':'));
		EPackage pack = (EPackage) packages.get(i < 0 ? MXMLConstants.NO_NAME : fullName.substring(0, i));
		return pack == null ? null : (EClass) pack.members.get(fullName.substring(i + 1));
	}
}
