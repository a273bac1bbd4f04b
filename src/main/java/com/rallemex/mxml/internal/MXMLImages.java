/*
 * Holds descriptors for the pointer cursor bitmaps and their masks. Each one is built once, when
 * the class loads, from "$nl$/icons/full/pointer/" plus a file name located in the plugin bundle,
 * so the plugin instance must already exist before any field is read.
 */
package com.rallemex.mxml.internal;

import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;

public class MXMLImages {
    private static final String ICONS_PATH = "$nl$/icons/full/"; //$NON-NLS-1$
    private static final String T_POINTER = ICONS_PATH + "pointer/"; //$NON-NLS-1$

    public static final ImageDescriptor DESC_CUR_MASK = create(T_POINTER, "cursor_mask.bmp"); //$NON-NLS-1$
    public static final ImageDescriptor DESC_CUR_ROTATE = create(T_POINTER, "rotate.bmp"); //$NON-NLS-1$
    public static final ImageDescriptor DESC_CUR_ROTATING = create(T_POINTER, "rotating.bmp"); //$NON-NLS-1$
    public static final ImageDescriptor DESC_CUR_OFFSET_MASK = create(T_POINTER, "offset_mask.bmp"); //$NON-NLS-1$
    public static final ImageDescriptor DESC_CUR_OFFSET = create(T_POINTER, "offset.bmp"); //$NON-NLS-1$
    public static final ImageDescriptor DESC_CUR_CREATION_MASK = create(T_POINTER, "creation_mask.bmp"); //$NON-NLS-1$
    public static final ImageDescriptor DESC_CUR_CREATION = create(T_POINTER, "creation.bmp"); //$NON-NLS-1$
    public static final ImageDescriptor DESC_CUR_CREATION_OVR = create(T_POINTER, "creation.gif"); //$NON-NLS-1$

    private static URL makeIconFileURL(String prefix, String name) {
        final String path = prefix + name;
        // For example, the prefix T_POINTER and "rotate.bmp" give
        // "$nl$/icons/full/pointer/rotate.bmp", which FileLocator resolves against the bundle with
        // locale substitution.
        return FileLocator.find(MXMLPlugin.getDefault().getBundle(), new Path(path), null);
    }

    private static ImageDescriptor create(String path, String name) {
        return ImageDescriptor.createFromURL(makeIconFileURL(path, name));
    }
}
