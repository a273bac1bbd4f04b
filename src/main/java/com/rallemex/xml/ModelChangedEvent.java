package com.rallemex.xml;

import java.util.EventObject;

/**
 * A model was parsed again; the source is the model.
 */
public class ModelChangedEvent extends EventObject {

	/**
	 * The model becomes the event source, returned by getSource.
	 */
	public ModelChangedEvent(XMLModel model) {
		super(model);
	}
}
