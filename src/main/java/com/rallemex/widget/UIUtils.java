/*
 * Static SWT helpers: the display is the calling thread's or else the default one, shutdown work
 * is queued on it with disposeExec, and the key tests mask a modifier state with SWT bits.
 */
package com.rallemex.widget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;

/**
 * SWT helpers: the display, disposal at shutdown, and modifier and mouse-button tests.
 */
public class UIUtils {

	public static Display getDisplay() {
		Display display = Display.getCurrent();
		// getCurrent is null off the UI thread, hence the fallback.
		return display != null ? display : Display.getDefault();
	}

	public static void disposeAfterShutdown(Runnable runnable) {
		getDisplay().disposeExec(runnable);
	}

	public static boolean okToUse(Control control) {
		return control != null && !control.isDisposed();
	}

	public static boolean isShiftDown(int modifiers) {
		return (modifiers & SWT.SHIFT) != 0;
	}

	public static boolean isControlDown(int modifiers) {
		return (modifiers & SWT.CONTROL) != 0;
	}

	public static boolean isAltDown(int modifiers) {
		return (modifiers & SWT.ALT) != 0;
	}

	/**
	 * True if any bit of modKey is set, so a combined mask matches when any one of its keys is
	 * down.
	 */
	public static boolean isModKeyDown(int modifiers, int modKey) {
		return (modifiers & modKey) != 0;
	}

	public static boolean isMouseButtonDown(Event event) {
		return (event.stateMask & SWT.BUTTON_MASK) != 0;
	}

	public static boolean isLeftMouseButton(Event event) {
		return event.button == 1;
	}
}
