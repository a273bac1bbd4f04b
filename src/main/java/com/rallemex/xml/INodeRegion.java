package com.rallemex.xml;

/**
 * A range of the text.
 */
public interface INodeRegion {

	/**
	 * Start and end are offsets with end exclusive; the length is end minus start.
	 */
	int getStart();

	int getEnd();

	int getLength();
}
