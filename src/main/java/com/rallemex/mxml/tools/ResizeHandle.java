package com.rallemex.mxml.tools;

import com.rallemex.mxml.figures.Figure;

import java.awt.Graphics2D;
import java.awt.Rectangle;

import org.eclipse.swt.graphics.Cursor;

/**
 * Handle that outlines its host figure's bounds and draws a square grip at each of the four
 * corners.
 */
public class ResizeHandle extends Handle {

    /**
     * Grip edge length in pixels; OFFSET centres a grip on its corner point, so 4 gives 2.
     */
    protected static final int HANDLE_SIZE = 4;
    protected static final int OFFSET = HANDLE_SIZE / 2;

    private Figure host;
    private boolean movable;

    public ResizeHandle(Figure host) {
        this.host = host;
    }

    /**
     * @see com.rallemex.mxml.tools.Handle#acceptCommand(int)
     */
    public boolean acceptCommand(int command) {
        // MOVE is the command getCommand returns inside the host, so moving is allowed only when
        // movable is set; every other command is accepted.
        if (command == MOVE) {
            return movable;
        }

        return true;
    }

    /**
     * @see com.rallemex.mxml.tools.Handle#commitDrag()
     */
    public void commitDrag() {
    }

    /**
     * @see com.rallemex.mxml.tools.Handle#getCommand(int, int)
     */
    public int getCommand(int x, int y) {
        // Bounds are read on each call, so hit testing follows the host as it moves or resizes.
        if (host.getBounds().contains(x, y))
            return MOVE;
        return -1;
    }

    /**
     * Maps direction detail codes to cursor table indices, e.g. NORTH_EAST to Cursors.NORTH_EAST;
     * unknown codes are used directly as the index.
     */
    public Cursor getCursor(int detail) {
        int index;

        // map direction details to cursor indices; other values are used as is
        switch (detail) {
            case NORTH:
                index = Cursors.NORTH;
                break;

            case SOUTH:
                index = Cursors.SOUTH;
                break;

            case EAST:
                index = Cursors.EAST;
                break;

            case NORTH_EAST:
                index = Cursors.NORTH_EAST;
                break;

            case SOUTH_EAST:
                index = Cursors.SOUTH_EAST;
                break;

            case WEST:
                index = Cursors.WEST;
                break;

            case NORTH_WEST:
                index = Cursors.NORTH_WEST;
                break;

            case SOUTH_WEST:
                index = Cursors.SOUTH_WEST;
                break;

            default:
                index = detail;
                break;
        }
        return Cursors.getCursor(index);
    }

    /**
     * @see com.rallemex.mxml.tools.Handle#getDragCursor(int)
     */
    public Cursor getDragCursor(int detail) {
        return getCursor(detail);
    }

    /**
     * Repaint area is grown by half a grip on each side, and by the grip outline's extra pixel on
     * the right and bottom, so corner grips are included: a 10x10 host at 0,0 redraws -2,-2 sized
     * 15x15.
     */
    public void update() {
        Rectangle r = host.getBounds();
        redraw(r.x - OFFSET, r.y - OFFSET, r.width + HANDLE_SIZE + 1, r.height + HANDLE_SIZE + 1);
    }

    /**
     * Grip is filled with the current colour and then outlined; the outline covers one pixel more
     * than the fill in each direction.
     */
    protected void drawHandle(Graphics2D g, int x, int y) {
        g.fillRect(x - OFFSET, y - OFFSET, HANDLE_SIZE, HANDLE_SIZE);
        g.drawRect(x - OFFSET, y - OFFSET, HANDLE_SIZE, HANDLE_SIZE);
    }

    public void paint(Graphics2D g) {
        Rectangle r = host.getBounds();

        g.draw(r);

        int x1 = r.x;
        int y1 = r.y;
        // Right and bottom edges are x plus width and y plus height, matching drawRect, which
        // covers width plus one pixels.
        int x2 = x1 + r.width;
        int y2 = y1 + r.height;

        drawHandle(g, x1, y1);
        drawHandle(g, x2, y1);
        drawHandle(g, x1, y2);
        drawHandle(g, x2, y2);
    }

    /**
     * @see com.rallemex.mxml.tools.Handle#updateFeedback()
     */
    public void updateFeedback() {
    }

    /**
     * @see com.rallemex.mxml.tools.Handle#paintFeedback(Graphics2D)
     */
    public void paintFeedback(Graphics2D g) {
    }
}
