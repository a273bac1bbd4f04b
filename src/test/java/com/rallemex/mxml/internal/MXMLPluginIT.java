/*
 * Boots an OSGi framework from the test classpath, installs the built plug-in jar and exercises it
 * through reflection. Reflection is needed because the plug-in's classes must come from the
 * bundle's class loader, not the test's. startFramework builds a configuration under target/it,
 * installs each classpath jar as a referenced bundle, then starts the plug-in and the SWT display.
 * The static fields carry that state into the tests, and stopFramework disposes the display before
 * stopping the framework.
 */
package com.rallemex.mxml.internal;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * Starts Equinox with the platform bundles of the test classpath and the built plug-in jar.
 */
public class MXMLPluginIT {

	private static Framework fw;
	private static Bundle bundle;
	private static Object display;

	@BeforeClass
	public static void startFramework() throws Exception {
		File it = new File("target/it").getAbsoluteFile();
		File batik = new File(it, "batik");
		new File(batik, "META-INF").mkdirs();
		// org.eclipse.e4.ui.css.core requires this bundle; Central's batik jars have no OSGi manifest
		Files.writeString(new File(batik, "META-INF/MANIFEST.MF").toPath(),
			"Bundle-ManifestVersion: 2\nBundle-SymbolicName: org.apache.batik.css\nBundle-Version: 1.17\n");
		// The customization file presets the SDK preference, which the first test reads back from
		// the preference store as /sdk.
		File custom = new File(it, "custom.ini");
		Files.writeString(custom.toPath(), "com.rallemex.mxml/flex.sdk=/sdk\n");
		Map p = new HashMap();
		p.put(Constants.FRAMEWORK_STORAGE, it + "/config");
		// Storage is wiped on the first init, so each run starts from an empty configuration area.
		p.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		p.put("osgi.instance.area", new File(it, "ws").toURI().toString());
		p.put("eclipse.pluginCustomization", custom.getPath());
		// The system bundle exports these packages from the classpath for bundles that import them
		// but have no bundle of their own.
		p.put(Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA, "org.w3c.css.sac;version=1.3.0,org.w3c.css.sac.helpers;version=1.3.0,"
			+ "javax.servlet,javax.servlet.http,javax.servlet.jsp,org.apache.commons.beanutils,org.jdom,org.jdom.input");
		// Takes the first FrameworkFactory that ServiceLoader finds on the classpath.
		fw = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(p);
		fw.start();
		fw.getBundleContext().installBundle("reference:" + batik.toURI());
		for (String jar : System.getProperty("java.class.path").split(File.pathSeparator)) {
			// The project's own jars are skipped, so the plug-in's classes load only from the
			// built jar installed below.
			if (jar.endsWith(".jar") && !jar.contains("com.rallemex")) {
				try {
					// The reference: form installs the jar in place instead of copying it into
					// framework storage.
					fw.getBundleContext().installBundle("reference:" + new File(jar).toURI());
				} catch (BundleException e) {
					// the framework jar is the system bundle already
				}
			}
		}
		bundle = fw.getBundleContext().installBundle("reference:" + new File("target/com.rallemex.mxml-1.0.0-SNAPSHOT.jar").toURI());
		bundle.start();
		// Display is loaded through the bundle so it is the same SWT class the plug-in uses;
		// getDefault creates the display on this thread.
		display = call(bundle.loadClass("org.eclipse.swt.widgets.Display"), "getDefault");
	}

	@AfterClass
	public static void stopFramework() throws Exception {
		call(display, "dispose");
		fw.stop();
		fw.waitForStop(10000);
	}

	/**
	 * Invokes the first public method that has this name, the same parameter count, and parameter
	 * types that accept each argument. A Class receiver means a static call with a null target,
	 * and NoSuchMethodException is thrown when nothing matches.
	 */
	private static Object call(Object o, String name, Object... args) throws Exception {
		Class c = o instanceof Class ? (Class) o : o.getClass();
		for (Method m : c.getMethods()) {
			boolean match = m.getName().equals(name) && m.getParameterCount() == args.length;
			for (int i = 0; match && i < args.length; i++)
				match = m.getParameterTypes()[i].isInstance(args[i]);
			if (match) {
				m.setAccessible(true);
				return m.invoke(o instanceof Class ? null : o, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	private static Object plugin() throws Exception {
		// The activator is loaded through the bundle, because the test classpath's own MXMLPlugin
		// would be a separate, unstarted class; only its name is taken from it.
		return call(bundle.loadClass(MXMLPlugin.class.getName()), "getDefault");
	}

	@Test
	public void pluginStartsLogsAndServesItsStores() throws Exception {
		assertEquals(Bundle.ACTIVE, bundle.getState());
		Object plugin = plugin();
		// The activator's bundle must be the very bundle installed in startFramework.
		assertSame(bundle, call(plugin, "getBundle"));
		Class listener = bundle.loadClass("org.eclipse.core.runtime.ILogListener");
		List logged = new ArrayList();
		call(bundle.loadClass("org.eclipse.core.runtime.Platform"), "addLogListener", Proxy.newProxyInstance(listener.getClassLoader(),
			new Class[] { listener }, (proxy, m, args) -> m.getName().equals("logging") && logged.add(call(args[0], "getMessage"))));
		call(bundle.loadClass(MXMLPlugin.class.getName()), "logErrorMessage", "broken");
		// Exactly one entry shows that logErrorMessage reaches the platform log with its text
		// unchanged.
		assertEquals(Arrays.asList("broken"), logged);
		Object store = call(plugin, "getPreferenceStore");
		assertEquals("/sdk", call(store, "getString", "flex.sdk"));
		Object tools = call(plugin, "getTextTools");
		assertEquals("com.rallemex.mxml.text.MXMLTextTools", tools.getClass().getName());
		// The text tools share the plug-in's preference store instance.
		assertSame(store, call(tools, "getPreferenceStore"));
		assertNotNull(call(plugin, "getTemplateStore"));
	}

	@Test
	public void templateStoreHoldsTheContributedTemplates() throws Exception {
		// The templates come back as an array of a bundle-loaded type, so java.lang.reflect.Array
		// walks it.
		Object templates = call(call(plugin(), "getTemplateStore"), "getTemplates", "mxml");
		List names = new ArrayList();
		for (int i = 0; i < Array.getLength(templates); i++)
			names.add(call(Array.get(templates, i), "getName"));
		assertEquals(Arrays.asList("application", "button", "script"), names);
		assertNotNull(call(call(plugin(), "getTemplateContextRegistry"), "getContextType", "mxml"));
	}

	@Test
	public void imagesAndCursorsLoadFromTheBundle() throws Exception {
		Object provider = bundle.loadClass(MXMLImageProvider.class.getName()).getConstructor().newInstance();
		assertArrayEquals(new String[] { "tag" }, (String[]) call(provider, "getImages"));
		assertEquals("org.eclipse.swt.graphics.Image", call(provider, "getImage", "tag").getClass().getName());
		Class images = bundle.loadClass(MXMLImages.class.getName());
		Object missing = call(bundle.loadClass("org.eclipse.jface.resource.ImageDescriptor"), "getMissingImageDescriptor");
		// Every public field of MXMLImages must differ from the missing-image descriptor and yield
		// image data, so a bad path inside the bundle fails here.
		for (Field f : images.getFields()) {
			assertNotSame(f.getName(), missing, f.get(null));
			assertNotNull(call(f.get(null), "getImageData"));
		}
		Object rotate = images.getField("DESC_CUR_ROTATE").get(null);
		// The rotate cursor descriptor must turn into a real SWT Cursor.
		Object cursor = call(bundle.loadClass("com.rallemex.mxml.tools.Cursors"), "getCursor", rotate);
		assertEquals("org.eclipse.swt.graphics.Cursor", cursor.getClass().getName());
	}
}
