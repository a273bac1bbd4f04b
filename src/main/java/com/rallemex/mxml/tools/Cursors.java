/*
 * Keeps one static table of cursors indexed by the int ids below. initCursors fills it lazily with
 * display-owned system cursors for the resize and move directions, and a separate cache holds
 * creation cursors built from palette icons. A creation cursor is made by cloning a 16-colour
 * template that carries a creation overlay, compositing the icon into it at an offset, and turning
 * the result into a cursor. Each descriptor is built at most once, and failures are remembered as
 * well. What this class creates is disposed through a shutdown hook registered in initCursors.
 */
package com.rallemex.mxml.tools;

import com.rallemex.mxml.internal.MXMLImages;
import com.rallemex.widget.UIUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Resource;
import org.eclipse.swt.widgets.Display;

/**
 * Shared cursors for the design tools.
 */
public class Cursors {
	/**
	 * The first 8 ids are the resize directions.
	 */
	public static final int NORTH = 0;
	public static final int NORTH_EAST = 1;
	public static final int EAST = 2;
	public static final int SOUTH_EAST = 3;
	public static final int SOUTH = 4;
	public static final int SOUTH_WEST = 5;
	public static final int WEST = 6;
	public static final int NORTH_WEST = 7;

	public static final int MOVE = 8;
	public static final int MOVE_OFFSET = 9;
	public static final int ROTATE = 10;
	public static final int ROTATING = 11;
	public static final int CREATION =12;
	/**
	 * Size of the table; an id at or above it makes getCursor return null.
	 */
	public static final int CURSOR_SIZE = 13;

	private static Cursor[] cursors;
	/**
	 * Maps each ImageDescriptor to its Cursor, or to Boolean.FALSE when building it failed.
	 */
	private static Map creations;
	/**
	 * The 4-bit template holding the creation overlay, cloned for every new creation cursor.
	 */
	private static ImageData creation;
	
	/**
	 * Get cursor based on id.
	 * @param id is from Cursors.NORTH
	 */
	public static Cursor getCursor(int id) {
		// Fills the table on first use; an id below 0 or at least the table length gives null.
		if (cursors == null)
			initCursors();

		if (id >= 0 && id < cursors.length) {
			return cursors[id];
		}
		return null;
	}
	public static Cursor getCursor(ImageDescriptor imgDesc) {
		if (creations == null) {
			creations = new HashMap();
			// the loaders may give direct colours: draw the overlay on a 16 colour template
			ImageData ovr = MXMLImages.DESC_CUR_CREATION_OVR.getImageData();
			// Palette entry 0 is white and marks transparent pixels, and alloc never hands it out
			// for a found colour.
			creation = new ImageData(ovr.width, ovr.height, 4, new PaletteData(new RGB[16]));
			creation.palette.colors[0] = new RGB(255, 255, 255);
			creation.transparentPixel = 0;
			compositeImage(creation, ovr, 0, 0);
			initCursors();
		}
		Cursor cursor = null;
		if (imgDesc != null) {
			Object o = creations.get(imgDesc);
			if (o == null) {
				cursor = createCursor(imgDesc);
				if (cursor != null) {
					creations.put(imgDesc, cursor);
				} else {
					// remember the failure so the cursor is not created again
					creations.put(imgDesc, Boolean.FALSE);
				}
			} else if (o instanceof Cursor) {
				cursor = (Cursor) o;
			}
		}
		// A null descriptor, or one that failed to build, falls back to whatever the CREATION slot
		// holds.
		return (cursor != null) ? cursor : getCursor(Cursors.CREATION);
	}
	public static void initCursors() {
		if (cursors == null) {
			final Display display = UIUtils.getDisplay();
			// The table is disposed by the shutdown hook, not by callers.
			UIUtils.disposeAfterShutdown(new Runnable() {
				public void run() {
					dispose();
				}
			});
			cursors = new Cursor[CURSOR_SIZE];
			cursors[NORTH] = display.getSystemCursor(SWT.CURSOR_SIZEN);
			cursors[NORTH_EAST] = display.getSystemCursor(SWT.CURSOR_SIZENE);
			cursors[EAST] = display.getSystemCursor(SWT.CURSOR_SIZEE);
			cursors[SOUTH_EAST] = display.getSystemCursor(SWT.CURSOR_SIZESE);
			
			cursors[SOUTH] = display.getSystemCursor(SWT.CURSOR_SIZES);
			cursors[SOUTH_WEST] = display.getSystemCursor(SWT.CURSOR_SIZESW);
			cursors[WEST] = display.getSystemCursor(SWT.CURSOR_SIZEW);
			cursors[NORTH_WEST] = display.getSystemCursor(SWT.CURSOR_SIZENW);
			
			cursors[MOVE] = display.getSystemCursor(SWT.CURSOR_SIZEALL);
		}
	}
	private static void dispose() {
		if (cursors != null) {
			// system cursors are owned by the display
			for (int i = MOVE_OFFSET; i < cursors.length; i++) {
				Cursor cursor = cursors[i];
				if (cursor != null)
					cursor.dispose();
			}
			cursors = null;
		}
		if (creations != null) {
			for (Iterator iter = creations.values().iterator(); iter.hasNext();) {
				Object o = iter.next();
				// Boolean.FALSE failure markers are skipped.
				if (o instanceof Resource) {
					((Resource) o).dispose();
				}
			}
			creations.clear();
			creations = null;
		}
	}
	/**
	 * Returns the palette index for an RGB by scanning from 1 up to the first empty slot, and
	 * stores the colour there when no entry matches. The last slot is never handed out, so a
	 * 16-entry palette holds colours only at 1 to 14. Once those are taken, a new colour maps to 0
	 * and is drawn transparent.
	 */
	private static int alloc(RGB[] rgbs, int r, int g, int b) {
		int i;
		for (i = 1; i < rgbs.length; i++) {
			RGB rgb = rgbs[i];
			if (rgb == null)
				break;
			if (rgb.red == r && rgb.green == g && rgb.blue == b)
				return i;
		}
		if (i < rgbs.length-1) {
			rgbs[i] = new RGB(r, g, b);
			return i;
		}	
		return 0;
	}
	private static Cursor createCursor(ImageDescriptor imageDescriptor) {
		if (imageDescriptor == null)
			return null;
		ImageData image = imageDescriptor.getImageData();
		if (image == null)
			return null;
		ImageData data = createImageData();
		// The icon goes at (11,11), one pixel right of and below the hotspot (10,10) passed to the
		// Cursor.
		compositeImage(data, image, 11, 11);
		
		RGB[] rgbs = data.getRGBs();
		
		RGB white = rgbs[0];
		// Empty palette slots, including the last one that alloc never fills, are set to white so
		// the palette has no null entries.
		for (int i = 0; i < rgbs.length; i++) {
			if (rgbs[i] == null) {
				rgbs[i] = white;
			}
		}
		
		return new Cursor(UIUtils.getDisplay(), data, 10, 10);
	}
	private static ImageData createImageData() {
		ImageData data = (ImageData) creation.clone();
		RGB[] rgbs = data.getRGBs();
		// The clone gets a palette array of its own, so colours allocated for one icon are not
		// written into the template's palette.
		RGB[] rgbs2 = new RGB[rgbs.length];
		System.arraycopy(rgbs, 0, rgbs2, 0, rgbs.length);
		data.palette = new PaletteData(rgbs2);
		return data;
	}
	private static void compositeImage(ImageData dest, ImageData src, int x, int y) {
		RGB[] rgbs = dest.getRGBs();
		ImageData mask;
		PaletteData pal = src.palette;
		// Direct palettes pull out each channel with its mask and shift, where a negative shift
		// means a right shift; e.g. mask 0xFF0000 with shift -16 turns 0x336699 into red 0x33.
		if (pal.isDirect) {
			mask = src.getTransparencyMask();
			for (int sy = 0; sy < src.height; sy++) {
				for (int sx = 0; sx < src.width; sx++) {
					if (mask.getPixel(sx, sy) != 0) {
						int dx = sx + x;
						int dy = sy + y;
						// Source pixels that land outside the destination are dropped.
						if (dx >= 0 && dx < dest.width && dy >= 0 && dy < dest.height) {
							int pixel = src.getPixel(sx, sy);
							int r = pixel&pal.redMask;
							r = (pal.redShift < 0) ? r>>>-pal.redShift : r<<pal.redShift;
							int g = pixel&pal.greenMask;
							g = (pal.greenShift < 0) ? g>>>-pal.greenShift : g<<pal.greenShift;
							int b = pixel&pal.blueMask;
							b = (pal.blueShift < 0) ? b>>>-pal.blueShift : b<<pal.blueShift;
							int pix = alloc(rgbs, r, g, b);
							dest.setPixel(dx, dy, pix);
						}
					}
				}
			}
		} else {
			// Maps a source palette index to its destination index so each source colour is
			// allocated once; -1 means not yet mapped.
			int[] pixels = new int[256];
			for (int i = 0; i < pixels.length; i++) {
				pixels[i] = -1;
			}
			int type = src.getTransparencyType();
			if (type == SWT.TRANSPARENCY_MASK) {
				mask = src.getTransparencyMask();
				for (int sy = 0; sy < src.height; sy++) {
					for (int sx = 0; sx < src.width; sx++) {
						if (mask.getPixel(sx, sy) != 0) {
							int dx = sx + x;
							int dy = sy + y;
							if (dx >= 0 && dx < dest.width && dy >= 0 && dy < dest.height) {
								int color = src.getPixel(sx, sy);
								int pix = pixels[color];
								if (pix < 0) {
									RGB rgb = pal.getRGB(color);
									pix = alloc(rgbs, rgb.red, rgb.green, rgb.blue);
									pixels[color] = pix;
								}
								dest.setPixel(dx, dy, pix);
							}
						}
					}
				}
			} else {
				// A transparentPixel of -1 means there is none, so every pixel is copied.
				int t = src.transparentPixel;
				for (int sy = 0; sy < src.height; sy++) {
					for (int sx = 0; sx < src.width; sx++) {
						int color = src.getPixel(sx, sy);
						if (t < 0 || color != t) {
							int dx = sx + x;
							int dy = sy + y;
							if (dx >= 0 && dx < dest.width && dy >= 0 && dy < dest.height) {
								int pix = pixels[color];
								if (pix < 0) {
									RGB rgb = pal.getRGB(color);
									pix = alloc(rgbs, rgb.red, rgb.green, rgb.blue);
									pixels[color] = pix;
								}
								dest.setPixel(dx, dy, pix);
							}
						}
					}
				}
			}
		}
	}	
}
