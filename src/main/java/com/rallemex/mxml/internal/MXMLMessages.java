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
    /**
     * Cached class reference, filled on first use by the static block below.
     */
    static Class mxmlMessagesClass;
    /* Loads the messages into the fields above */
    static { 
        NLS.initializeMessages(BUNDLE_NAME, 
            (mxmlMessagesClass == null) ? 
                (mxmlMessagesClass = classForName("com.rallemex.mxml.internal.MXMLMessages")): 
                    mxmlMessagesClass); 
    }
    /* Constructor */
    private MXMLMessages() {}
    /**
     * Turns the checked lookup failure into an error, so failure during class initialization
     * surfaces as NoClassDefFoundError.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
