/*
 * Abstract Figure subclass that adds nothing beyond a constructor calling super.
 */
package com.rallemex.mxml.figures;

public abstract class MXControl extends Figure {
	public MXControl(){
		super();
	}
}
