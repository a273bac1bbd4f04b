/*
 * Declares an empty class with no fields or methods.
 */
package com.rallemex.mxml.figures;

public class RootFigure {

}
