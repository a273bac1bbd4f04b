package com.rallemex.mxml.internal;

import org.eclipse.osgi.util.NLS;

/**
 * Maps keys in the messages properties file onto the public static String fields by field name, so
 * renaming a field also means renaming its key.
 */
public class MXMLMessages extends NLS {
    /** The bundle name. */
    private static final String BUNDLE_NAME = "com.rallemex.mxml.internal.messages"; //$NON-NLS-1$

    /** Label for the Flex path. */
    public static String FlexPath_label;

    /** Invalid path. */
    public static String Path_invalid;
    /** Path does not exist. */
    public static String Path_not_exists;
    /** File does not exist. */
    public static String File_not_exists;
    /** Components path does not exist. */
    public static String Path_cmps_not_exists;
    /* Loads the messages into the fields above */
    static { 
        NLS.initializeMessages(BUNDLE_NAME, MXMLMessages.class); 
    }
    /* Constructor */
    private MXMLMessages() {}
}
