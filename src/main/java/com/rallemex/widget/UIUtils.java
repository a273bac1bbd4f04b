package com.rallemex.widget;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;

/**
 * SWT helpers: the display, disposal at shutdown, and modifier and mouse-button tests.
 */
public class UIUtils {

	public static Display getDisplay() {
		return null; // TODO issue 7
	}

	public static void disposeAfterShutdown(Runnable runnable) {
	}

	public static boolean okToUse(Control control) {
		return false;
	}

	public static boolean isShiftDown(int modifiers) {
		return false;
	}

	public static boolean isControlDown(int modifiers) {
		return false;
	}

	public static boolean isAltDown(int modifiers) {
		return false;
	}

	public static boolean isModKeyDown(int modifiers, int modKey) {
		return false;
	}

	public static boolean isMouseButtonDown(Event event) {
		return false;
	}

	public static boolean isLeftMouseButton(Event event) {
		return false;
	}
}
