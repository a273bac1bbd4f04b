package com.rallemex.xml;

/**
 * Told when a model has been parsed again.
 */
public interface IModelChangedListener {

	/**
	 * Called at the end of every parse, even when the text is unchanged.
	 */
	void modelChanged(ModelChangedEvent event);
}
