package com.rallemex.mxml.tools;

import java.awt.Graphics2D;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.graphics.Cursor;

/**
 * The Handle is used to render the handleable information.
 * 
 */
public abstract class Handle {
	/**
	 * Handle Information
	 */
	public static final int NONE = 0;
	public static final int SELECTION = 0x01;
	/**
	 * Direction flags sit at bits 10 to 13 so corners can be built by OR, for example NORTH|EAST =
	 * 1024|4096 = 5120.
	 */
	public static final int NORTH = 1<<10;
	public static final int SOUTH = 1<<11;
	public static final int EAST = 1<<12;
	public static final int WEST = 1<<13;
	public static final int NORTH_EAST = NORTH | EAST; /*5120*/
	public static final int NORTH_WEST = NORTH | WEST; /*9216*/
	public static final int SOUTH_EAST = SOUTH | EAST; /*6144*/
	public static final int SOUTH_WEST = SOUTH | WEST; /*10240*/
	
	public static final int MOVE = 	Cursors.MOVE;
	public static final int CREATION = Cursors.CREATION;
	/**
	 * Runs clockwise starting at the north-west corner.
	 */
	protected static final int[] DIRECTIONS = new int[]
		{NORTH_WEST, NORTH, NORTH_EAST, EAST, SOUTH_EAST, SOUTH, SOUTH_WEST, WEST};

	
	protected static final int[] POINTS = new int[8];
	
	private List operationSet;
	protected HandleTracker tracker;
	
	/**
	 * Resolves the command under the point and then maps it to a cursor.
	 */
	public Cursor getCursor(int x, int y) {
		return getCursor(getCommand(x, y));
	}
	/**
	 * Binds the handle to its tracker.
	 */
	public void setTracker(HandleTracker tracker) {
		this.tracker = tracker;
	}
	protected List createOperationSet() {
		return Collections.EMPTY_LIST;
	}
	/**
	 * Built lazily and cached, so createOperationSet runs at most once per handle.
	 */
	protected List getOperationSet() {
		if (operationSet == null)
			operationSet = createOperationSet();
		return operationSet;
	}
	protected LWSystem getLWSystem() {
		return (tracker == null) ? null : tracker.getLWSystem();
	}
	protected void redraw(int x, int y, int width, int height) {
		LWSystem lw = getLWSystem();
		if (lw != null) {
			// The handle and feedback layers separate the handle from its feedback, and nothing is
			// drawn while no tracker is bound.
			lw.addDirtyRegion(x, y, width, height, LWSystem.HANDLE_LAYER);
		}
	}
	protected void redrawFeedback(int x, int y, int width, int height) {
		LWSystem lw = getLWSystem();
		if (lw != null) {
			lw.addDirtyRegion(x, y, width, height, LWSystem.FEEDBACK_LAYER);
		}
	}
	/**
	 * Updates the handle.
	 */
	public void update() {}
	/**
	 * Disposes the handle; updates it a last time.
	 */
	public void dispose() {
		update();
	}
	public abstract void paint(Graphics2D g2d);
	public abstract void paintFeedback(Graphics2D g2d);
	public abstract void updateFeedback();
	/**
	 * Returns the command at the given point.
	 */
	public abstract int getCommand(int x, int y);
	public abstract boolean acceptCommand(int command);
	public abstract Cursor getCursor(int command);
	public abstract Cursor getDragCursor(int command);
	/**
	 * Commits the current drag.
	 */
	public abstract void commitDrag();
}
