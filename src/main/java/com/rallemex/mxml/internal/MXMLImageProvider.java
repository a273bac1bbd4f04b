/*
 * Builds, on first request, a shared registry of image descriptors for the icon files found in the
 * plugin bundle's icons/full/obj16 folder, keyed by file name without extension. getImageRegistry
 * fills the static name set and the registry together. getImages and getImage both go through it,
 * so whichever is called first triggers the scan.
 */
package com.rallemex.mxml.internal;

import com.rallemex.util.ImageProvider;

import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.osgi.framework.Bundle;

public class MXMLImageProvider implements ImageProvider {

    public static final IPath ICONS_PATH = new Path("icons/full"); //$NON-NLS-1$
    private static final String NL = "$nl$/"; //$NON-NLS-1$
    private static final String T_OBJ = "obj16"; //$NON-NLS-1$

    private static Set fgNames;
    private static ImageRegistry fgImageRegistry;

    static ImageRegistry getImageRegistry() {
        if (fgImageRegistry == null) {
            // Both statics are assigned at the start of the scan, so getImages can test fgNames
            // for null and still reach the same lazy load.
            fgNames = new HashSet();
            fgImageRegistry = new ImageRegistry();
            final MXMLPlugin plugin = MXMLPlugin.getDefault();
            final Bundle bundle = plugin.getBundle();
            final Enumeration iter = bundle.getEntryPaths(ICONS_PATH.append(T_OBJ).toString());
            if (iter != null) {
                while (iter.hasMoreElements()) {
                    final String path = (String) iter.nextElement();
                    final int slash = path.lastIndexOf('/');
                    if (slash > 0) {
                        final int dot = path.lastIndexOf('.');
                        // An entry such as "icons/full/obj16/button.gif" yields the name "button".
                        // A folder entry such as "icons/full/obj16/sub/" has its last slash after
                        // any dot, so it is skipped.
                        if (dot > slash) {
                            final String name = path.substring(slash + 1, dot);
                            if (name != null) {
                                // The $nl$ prefix lets FileLocator choose a locale-specific copy
                                // of the icon. A path it cannot resolve is left out of both the
                                // name set and the registry, which keeps the two in step.
                                final URL url = FileLocator.find(bundle, new Path(NL + path), null);
                                if (url != null) {
                                    fgNames.add(name);
                                    final ImageDescriptor desc = ImageDescriptor.createFromURL(url);
                                    fgImageRegistry.put(name, desc);
                                }
                            }
                        }
                    }
                }
            }
        }
        return fgImageRegistry;
    }

    public String[] getImages() {
        if (fgNames == null) {
            getImageRegistry();
        }
        final String[] names = new String[fgNames.size()];
        fgNames.toArray(names);
        return names;
    }

    public Image getImage(String name) {
        // An unknown name finds no registry entry, so no image comes back.
        return getImageRegistry().get(name);
    }
}
