/*
 * While dragging, builds a rubber-band rectangle from the tracker's start and current locations
 * and repaints the area the band covered and now covers. On commit it walks the whole figure tree
 * of the edit domain and adds each selectable figure that lies fully inside the band.
 */
package com.rallemex.mxml.tools;

import com.rallemex.mxml.figures.Figure;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Point;

/**
 * Handle used for rubber-band selection: it claims every point as SELECTION and draws the dragged
 * rectangle as feedback.
 */
public class SelectionHandle extends Handle {

    /**
     * Current band, in the same coordinates as the tracker locations; it stays empty until the
     * first updateFeedback.
     */
    private Rectangle bounds = new Rectangle();

    /**
     * @see com.rallemex.mxml.tools.Handle#acceptCommand(int)
     */
    public boolean acceptCommand(int command) {
        return command == SELECTION;
    }

    /**
     * @see com.rallemex.mxml.tools.Handle#getCommand(int, int)
     */
    public int getCommand(int x, int y) {
        return SELECTION;
    }

    /**
     * @see com.rallemex.mxml.tools.Handle#getCursor(int)
     */
    public Cursor getCursor(int detail) {
        return null;
    }

    /**
     * @see com.rallemex.mxml.tools.Handle#getDragCursor(int)
     */
    public Cursor getDragCursor(int detail) {
        return null;
    }

    /**
     * @see com.rallemex.mxml.tools.Handle#commitDrag()
     */
    public void commitDrag() {
        // MOD1 and MOD2 add to the selection, as a click does; a plain band replaces it.
        if (!tracker.isModKeyDown(SWT.MOD1 | SWT.MOD2))
            tracker.deselectAll();
        EditDomain domain = getLWSystem().getEditDomain();
        select(domain, domain.getContents().getChildren());
        tracker.onSelectionChanged(null);
    }

    private void select(EditDomain domain, List figures) {
        for (int i = 0; i < figures.size(); i++) {
            Figure figure = (Figure) figures.get(i);
            // A figure must lie wholly inside the band; the test against the current selection
            // keeps a drag with modifiers held from appending a figure twice.
            if (domain.isSelectable(figure) && bounds.contains(figure.getBounds())
                    && !tracker.getSelectedFigures().contains(figure))
                tracker.appendSelection(figure);
            // Children are visited whether or not their parent matched, so a nested figure can be
            // selected on its own.
            select(domain, figure.getChildren());
        }
    }

    /**
     * @see com.rallemex.mxml.tools.Handle#paint(Graphics2D)
     */
    public void paint(Graphics2D g) {
    }

    /**
     * @see com.rallemex.mxml.tools.Handle#updateFeedback()
     */
    public void updateFeedback() {
        // Copy of the previous band, kept so that the union repaint also clears the area a
        // shrinking band used to cover.
        Rectangle r = null;

        if (bounds.width > 0 || bounds.height > 0) {
            r = new Rectangle(bounds);
        }

        Point startLocation = tracker.getStartLocation();
        Point location = tracker.getLocation();

        // Normalised so that dragging up or left still yields a positive size: start 50,40 and
        // pointer 20,60 give x 20, y 40, width 30, height 20.
        bounds.x = Math.min(startLocation.x, location.x);
        bounds.y = Math.min(startLocation.y, location.y);
        bounds.width = Math.abs(location.x - startLocation.x);
        bounds.height = Math.abs(location.y - startLocation.y);

        if (bounds.width > 0 || bounds.height > 0) {
            if (r == null) {
                r = bounds;
            } else {
                r.add(bounds);
            }
        }

        if (r != null) {
            // The extra pixel matches drawRect, whose outline reaches x + width and y + height.
            redrawFeedback(r.x, r.y, r.width + 1, r.height + 1);
        }
    }

    /**
     * @see com.rallemex.mxml.tools.Handle#paintFeedback(Graphics2D)
     */
    public void paintFeedback(Graphics2D g) {
        g.drawRect(bounds.x, bounds.y, bounds.width, bounds.height);
    }
}
