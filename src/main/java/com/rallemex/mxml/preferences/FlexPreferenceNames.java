/*
 * Preference key under which the Flex SDK directory path is stored.
 */
package com.rallemex.mxml.preferences;

public interface FlexPreferenceNames {
	String FLEX_SDK_DIR = "flex.sdk";

}
