package com.rallemex.util;

import org.eclipse.swt.graphics.Image;

/**
 * Lists and serves images by name.
 */
public interface ImageProvider {

	String[] getImages();

	/**
	 * Takes a name as listed by getImages.
	 */
	Image getImage(String name);
}
