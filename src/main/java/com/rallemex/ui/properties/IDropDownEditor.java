package com.rallemex.ui.properties;

/**
 * Marks a cell editor that edits a property value through a drop-down or a dialog rather than in
 * place.
 */
public interface IDropDownEditor {
}
