/*
 * Renders a figure tree into an offscreen AWT image and shows it on an SWT canvas. Callers queue
 * figures with addInvalidFigure and validate them with performValidation, record changed areas
 * with addDirtyRegion, call prepare, and then call paint to draw the result on a GC. prepare
 * repaints the root only while a damage area is pending. The damage rectangle and the translation
 * set by set() are shared by intersect and prepare.
 */
package com.rallemex.mxml.tools;

import com.rallemex.mxml.figures.Figure;
import com.rallemex.mxml.figures.FigureUtils;
import com.rallemex.util.IRenderer;
import com.rallemex.util.Renderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;

public class AWTLayer {
	private Image image;	
	private BufferedImage awtImage;
					
	private int transX, transY;
	private int offsetX, offsetY;
	private Figure root;
	private Canvas canvas;
	private IRenderer render;
	/**
	 * Guards performValidation against re-entry while figures are being validated.
	 */
	boolean validating;
	/**
	 * Figures waiting for validation; addInvalidFigure keeps the list free of duplicates.
	 */
	private List figures = new ArrayList();
	private boolean dirty;
	/**
	 * Meaningful only while dirty is true; it holds the union of every region added since the last
	 * prepare.
	 */
	private Rectangle damage = new Rectangle(0, 0, 0, 0);
	
	public AWTLayer(Canvas canvas, Figure root) {
		this.canvas = canvas;
		this.root = root;
		render = Renderer.getRenderer();
	}
	public void set(int x, int y) {
		this.transX = x;
		this.transY = y;
	}
	/**
	 * Leaves rect unchanged when nothing is dirty; otherwise it passes rect, together with the
	 * damage area shifted by the translation, to FigureUtils.intersect.
	 */
	public void intersect(Rectangle rect) {
		if (dirty) {
			FigureUtils.intersect(rect, damage.x-transX, damage.y-transY, damage.width, damage.height);
		}
	}
	public void addDirtyRegion(int x, int y, int width, int height) {
		if (dirty) {
			FigureUtils.union(damage, x, y, width, height);
		} else {
			// The first region after a prepare replaces the stale rectangle rather than being
			// unioned with it.
			dirty = true;
			damage.x = x;
			damage.y = y;
			damage.width = width;
			damage.height = height;
		}
	}
	public boolean addInvalidFigure(Figure figure) {
		if (this.figures.contains(figure)) {
			return false;
		} else {
			this.figures.add(figure);
			return true;
		}
	}
	public void performValidation() {

		if (validating || this.figures.isEmpty())
			return;
		validating = true;
		try {
			// The size is read on every pass, so figures queued during validate are handled in the
			// same run. Nulling the slot first lets an already validated figure be queued again,
			// because contains no longer finds it.
			for (int i = 0; i < figures.size(); i++) {
				Figure f = (Figure)figures.get(i);
				figures.set(i, null);
				f.validate();
			}
		} finally {
			// Clearing in finally empties the queue and releases the guard even when a validate
			// call throws.
			figures.clear();
			validating = false;
		}
	}
	public void prepare() {
		
		if (dirty) {
			dirty = false;
			int x = 0, y = 0, width = 0, height = 0;

			java.awt.Rectangle rect = root.getBounds();
			width = rect.width;
			height = rect.height;
			
			Rectangle rect2 = canvas.getClientArea();
			
			// The image is the root's size clipped to the canvas; e.g. a root of 800x600 on a
			// 500x700 client area gives 500x600.
			if (width > rect2.width)
				width = rect2.width;
			if (height > rect2.height)
				height = rect2.height;

			// An existing AWT image is reused whenever it is at least this large in both
			// directions; only the width-by-height area is then cleared and painted.
			if (awtImage != null && (awtImage.getWidth() < width || awtImage.getHeight() < height)) {
				awtImage = null;
			}
			// The SWT copy is always dropped because it is rebuilt from the repainted AWT image.
			if (image != null) {
				image.dispose();
				image = null;
			}

			if (awtImage == null) {
				awtImage = render.createImage(width, height);
			}

			Graphics2D g2d = awtImage.createGraphics();
			g2d.setClip(x, y, width, height);
			g2d.setBackground(Color.white);
			g2d.clearRect(x, y, width, height);
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);

			// Moves the root's top-left corner, and then the layer translation, to the image
			// origin.
			g2d.translate(-rect.x, -rect.y);
			g2d.translate(-transX, -transY);
			
			root.paint(g2d);

			g2d.dispose();

			// A direct renderer draws the AWT image itself, so no SWT copy is kept.
			if (!render.isDirect()) {
				image = render.convert(awtImage);
			}
		}
	}
	public void paint(GC gc) {
		// Prefers the converted SWT image; otherwise the renderer draws the AWT image.
		if (image != null) {
			gc.drawImage(image, offsetX, offsetY);
		} else if (awtImage != null)
			render.drawImage(gc, awtImage, offsetX, offsetY);		
	}
}
