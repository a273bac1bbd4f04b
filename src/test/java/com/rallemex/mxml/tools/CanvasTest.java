/*
 * Drives the canvas editor with synthetic SWT events and reads private fields by reflection to
 * check selection, painting and the figure tree. send and click hand events straight to the canvas
 * listeners, and the selection that results is read from the tracker that LWSystem holds. The
 * painting tests let AWTLayer draw, then compare blue channels in its AWT image and its SWT image.
 */
package com.rallemex.mxml.tools;

import static org.junit.Assert.*;

import com.rallemex.mxml.figures.Figure;
import com.rallemex.mxml.figures.MXButton;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Test;

public class CanvasTest {

	/**
	 * JUnit makes a new instance per test, so each test gets its own shell; disposing the shell in
	 * tearDown also disposes the canvas.
	 */
	private Shell shell = new Shell(Display.getDefault());
	private Canvas canvas = new Canvas(shell, SWT.NO_BACKGROUND | SWT.H_SCROLL | SWT.V_SCROLL);

	@After
	public void tearDown() {
		shell.dispose();
	}

	private static Object get(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private void send(int type, int x, int y, int stateMask) {
		Event e = new Event();
		e.x = x;
		e.y = y;
		e.button = type == SWT.MouseMove ? 0 : 1;
		e.stateMask = stateMask;
		// Code 27 is Escape, so the KeyDown sent in the drag test acts as an Esc press.
		e.character = (char) 27;
		canvas.notifyListeners(type, e);
	}

	private void click(int x, int y, int mods) {
		send(SWT.MouseDown, x, y, mods);
		send(SWT.MouseUp, x, y, mods | SWT.BUTTON1);
	}

	private static Figure button(Figure parent, int x, int y) {
		MXButton b = new MXButton();
		// With 40 by 15, a at (10,10) spans x 10..50 and y 10..25.
		b.setBounds(x, y, 40, 15);
		parent.add(b);
		return b;
	}

	@Test
	public void clicksAndBandSelectFigures() throws Exception {
		LWSystem lw = new LWSystem(canvas);
		Figure contents = new Figure() {};
		contents.setBounds(0, 0, 150, 80);
		Figure a = button(contents, 10, 10), b = button(contents, 60, 10);
		Figure c = button(contents, 10, 40), d = button(contents, 60, 50);
		DefaultEditDomain domain = new DefaultEditDomain();
		domain.setContents(contents);
		lw.setEditDomain(domain);
		HandleTracker tracker = (HandleTracker) get(lw, "tracker");

		// (20,15) hits only a; the first MOD1 click at (70,15) adds b, and the second removes it.
		click(20, 15, 0);
		assertEquals(Arrays.asList(a), tracker.getSelectedFigures());
		assertTrue(tracker.hasHandles());
		send(SWT.MouseMove, 20, 15, 0);
		assertSame(Cursors.getCursor(Cursors.MOVE), canvas.getCursor());
		click(70, 15, SWT.MOD1);
		assertEquals(Arrays.asList(a, b), tracker.getSelectedFigures());
		click(70, 15, SWT.MOD1);
		assertEquals(Arrays.asList(a), tracker.getSelectedFigures());

		// a plain band replaces the selection, a MOD1 band adds to it
		send(SWT.MouseDown, 190, 95, 0);
		// The band from (190,95) to (5,35) normalizes to x 5..190, y 35..95, which wholly holds c
		// (y 40..55) and d (y 50..65) but not a or b.
		send(SWT.MouseMove, 5, 35, SWT.BUTTON1);
		send(SWT.MouseUp, 5, 35, SWT.BUTTON1);
		assertEquals(Arrays.asList(c, d), tracker.getSelectedFigures());
		assertEquals(2, tracker.getHandles().size());
		send(SWT.MouseDown, 200, 5, SWT.MOD1);
		// This band, x 55..200 and y 5..28, encloses only b (x 60..100, y 10..25).
		send(SWT.MouseMove, 55, 28, SWT.MOD1 | SWT.BUTTON1);
		send(SWT.MouseUp, 55, 28, SWT.MOD1 | SWT.BUTTON1);
		assertEquals(Arrays.asList(c, d, b), tracker.getSelectedFigures());

		// Esc ends a drag: later moves and the release change nothing
		send(SWT.MouseDown, 200, 90, SWT.MOD1);
		send(SWT.MouseMove, 100, 90, SWT.BUTTON1);
		send(SWT.KeyDown, 0, 0, 0);
		send(SWT.MouseMove, 0, 0, SWT.BUTTON1);
		send(SWT.MouseUp, 0, 0, SWT.BUTTON1);
		assertEquals(3, tracker.getSelectedFigures().size());

		// (200,90) lies outside contents (150 by 80), so a plain click hits nothing and clears the
		// selection.
		click(200, 90, 0);
		assertTrue(tracker.getSelectedFigures().isEmpty());
		assertFalse(tracker.hasHandles());
	}

	@Test
	public void awtLayerPaintsButton() throws Exception {
		canvas.setSize(200, 100);
		Figure root = new Figure() {};
		root.setBounds(0, 0, 200, 100);
		button(root, 10, 10).setBounds(10, 10, 110, 30);
		AWTLayer layer = new AWTLayer(canvas, root);
		layer.addDirtyRegion(0, 0, 200, 100);
		layer.prepare();
		BufferedImage awt = (BufferedImage) get(layer, "awtImage");
		// Masking with 0xff keeps the blue channel; rows 12 and 37 lie just inside the button's
		// top and bottom (y 10..40), so the top is lighter, and row 10 is the darker border.
		int top = awt.getRGB(60, 12) & 0xff, bottom = awt.getRGB(60, 37) & 0xff;
		assertTrue(top > bottom && bottom > 0xe0);
		assertTrue((awt.getRGB(60, 10) & 0xff) < 0xd0);
		assertEquals(0xffffff, awt.getRGB(5, 5) & 0xffffff);
		ImageData data = ((Image) get(layer, "image")).getImageData();
		// The SWT pixel is mapped through the palette to RGB so its blue can match the AWT pixel.
		assertEquals(awt.getRGB(60, 10) & 0xff, data.palette.getRGB(data.getPixel(60, 10)).blue);
	}

	@Test
	public void paintsEverySiblingAndRepaintsWhereAFigureWas() throws Exception {
		canvas.setSize(200, 100);
		LWSystem lw = new LWSystem(canvas);
		Figure contents = new Figure() {};
		contents.setBounds(0, 0, 200, 100);
		Figure group = new Figure() {};
		group.setBounds(0, 0, 50, 50);
		contents.add(group);
		// b is a sibling after the group, and pixel (120,50) lies on b's top border.
		button(group, 0, 0);
		Figure b = button(contents, 100, 50);
		DefaultEditDomain domain = new DefaultEditDomain();
		domain.setContents(contents);
		lw.setEditDomain(domain);
		AWTLayer layer = (AWTLayer) get(lw, "primaryLayer");
		layer.performValidation();
		layer.prepare();
		// the group's own child does not hide the sibling after the group
		assertTrue((((BufferedImage) get(layer, "awtImage")).getRGB(120, 50) & 0xff) < 0xd0);
		b.setBounds(150, 80, 40, 15);
		Rectangle damage = (Rectangle) get(layer, "damage");
		// The old bounds start at (100,50) and the new ones end at (189,94), that is 150+40-1 and
		// 80+15-1, so the damage must span both.
		assertTrue(damage.contains(100, 50) && damage.contains(189, 94));
	}

	@Test
	public void figureErrors() {
		Figure a = new Figure() {}, b = new Figure() {}, c = new Figure() {};
		a.add(b);
		b.add(c);
		try {
			c.add(b);
			fail();
		} catch (IllegalArgumentException e) {
			// c is under b, so adding b to c would close a loop; adding the root a to c is refused
			// too.
			assertEquals("Figure being added introduces cycle", e.getMessage());
		}
		try {
			c.add(a);
			fail();
		} catch (IllegalArgumentException e) {
		}
		try {
			a.remove(c);
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("Figure is not a child", e.getMessage());
		}
	}
}
