/*
 * Forms a tree of rectangular figures that paint into a Graphics2D and report layout and repaint
 * needs to an LWSystem found by climbing the parents. add and remove keep the parent link and the
 * child list in step, then call revalidate. revalidate clears the valid flag on the way up, and
 * the root hands itself to the LWSystem as invalid. validate later runs layout top-down over
 * invalid figures. repaint sends bounds as dirty regions, and paint draws the component, then each
 * visible child clipped to its bounds, then the border.
 */
package com.rallemex.mxml.figures;

import com.rallemex.mxml.tools.LWSystem;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class Figure {
	/**
	 * Bit flags kept in the flags field; a new figure starts visible but not valid.
	 */
	protected static final int F_VISIBLE = 1;
	protected static final int F_VALID = 2;

	/**
	 * Scratch rectangle shared by every figure for the clip bounds in paintChildren. A child that
	 * paints its own children overwrites it, so it is read again for each child.
	 */
	protected static Rectangle RECT = new Rectangle();
	
	private int flags = F_VISIBLE;
	
	private Figure parent;
	
	protected Rectangle bounds = new Rectangle();
	
	/**
	 * Shares the immutable empty list until the first add swaps in a real ArrayList, so nothing
	 * may be added to it directly.
	 */
	protected List children = Collections.EMPTY_LIST;
	
	public void add(Figure figure){
		Figure container = figure.getParent();
		Figure c = this;
		// Walks from this figure up to the root; meeting the new child on that path means it is
		// this figure or an ancestor, and adding it would make a loop.
		do{
			if(figure == c)
				throw new IllegalArgumentException("Figure being added introduces cycle");
			c = c.getParent();
		}while(c != null);
		// A figure that already has a parent is detached first, so it never sits in two child
		// lists.
		if(container != null){
			container.remove(figure);
		}
		
		if(Collections.EMPTY_LIST == children)
			children = new ArrayList(2);
		children.add(figure);
		figure.setParent(this);
		revalidate();
		figure.repaint();
	}
	
	public void remove(Figure figure){
		if(figure.getParent() != this)
			throw new IllegalArgumentException("Figure is not a child");
		// Repaints before the parent is cleared, because repaint needs the parent chain to reach
		// the LWSystem.
		figure.repaint();
		figure.setParent(null);
		children.remove(figure);
		revalidate();
	}
	
	public void removeAll(){
		List children = getChildren();
		if(children.size() > 0){
			// Works on a copy because remove changes the live list; children are removed last to
			// first.
			Object[] items = children.toArray();
			for(int i = items.length - 1; i >= 0; i--)
				remove((Figure)items[i]);
		}
	}

	public boolean contains(int x, int y) {
		return getBounds().contains(x, y);
	}
	
	public Rectangle getBounds(){
		return bounds;
	}

	public void setBounds(int x, int y, int width, int height) {
		// Example: moving (0,0,10,10) to (5,0,10,10) sets only relocate; the old area is marked
		// dirty, then the new one after invalidating.
		boolean resize = bounds.width != width || bounds.height != height;
		boolean relocate = bounds.x != x || bounds.y != y;
		// The old area is repainted too, so nothing stays where the figure was.
		if (resize || relocate)
			repaint();

	    bounds.x = x;
		bounds.y = y;
		bounds.width = width;
		bounds.height = height;

		// A hidden figure gets its new bounds but is neither invalidated nor repainted.
		if (isVisible() && (resize || relocate)) {
			invalidate();
			repaint();
		}
	}	

	/**
	 * @return the parent
	 */
	public Figure getParent() {
		return parent;
	}

	/**
	 * @param parent the parent to set
	 */
	public void setParent(Figure parent) {
		this.parent = parent;
	}
	
	public boolean isValid() {
		return getFlag(F_VALID);
	}
	
	public void layout(){};

	public void invalidate(){
		if(!isValid()) return;
		// Only clears this figure's flag; passing the change up the tree is revalidate's job.
		setFlag(F_VALID, false);
	}
	
	public void revalidate(){
		// Each figure below the root loses its valid flag; the root is not invalidated here but
		// queued with the LWSystem, if one is found.
		Figure p = getParent();
		if(p == null){
			LWSystem lw = getLWSystem();
			if(lw != null){
				lw.addInvalidFigure(this);
			}
		}else{
			invalidate();
			p.revalidate();
		}
	}
	
	public void repaint(){
		Rectangle r = getBounds();
		repaint(r.x, r.y, r.width, r.height);
	}

	public void repaint(int x, int y, int width, int height){
		if(isVisible()){
			LWSystem lw = getLWSystem();
			if(lw != null){
				lw.addDirtyRegion(x, y, width, height);
			}
		}
	}

	public void validate(){
		// A figure already valid returns without visiting its children; otherwise the flag is set
		// before layout, and then every child is validated in list order.
		if(isValid()) return;
		setFlag(F_VALID, true);
		layout();
		for (int i = 0; i < children.size(); i++)
			((Figure) children.get(i)).validate();
	}
	
	public LWSystem getLWSystem(){
		Figure p = getParent();
		// At the root this version yields null, so a figure reaches an LWSystem only through a
		// root class that overrides this.
		return p == null ? null : p.getLWSystem();
	}
	
    public List getChildren(){
    	return children;
    }
	
	public Figure getFigureAt(int x, int y) {
		if (!contains(x, y)) return null;
		// Searches last to first, the reverse of paint order, so the child drawn on top wins; a
		// point inside this figure but in no visible child returns this figure.
		for (int i = children.size() - 1; i >= 0; i--) {
			Figure child = (Figure) children.get(i);
			if (child.isVisible()) {
				Figure f = child.getFigureAt(x, y);
				if (f != null)
					return f;
			}
		}
		return this;
	}	
	
	public boolean isVisible() {
		return getFlag(F_VISIBLE);
	}
	
	public void paint(Graphics2D graphics){
		// Children cover the component, and the border is drawn over both.
		paintComponent(graphics);
		paintChildren(graphics);
		paintBorder(graphics);
	}
	
	protected boolean getFlag(int flag) {
		return (flags & flag) != 0;
	}

	/**
	 * Sets or clears only the given bits; other flags are untouched.
	 */
	protected final void setFlag(int flag, boolean value) {
		if (value)
			flags |= flag;
		else
			flags &= ~flag;
	}

	protected void paintComponent(Graphics2D graphics){
		
	}
	
	protected void paintChildren(Graphics2D graphics){
		if (children.isEmpty())return;
		
		for (int j = 0; j < children.size(); j++) {
			Figure child = (Figure) children.get(j);
			if (!child.isVisible())
				continue;
			Rectangle bounds = child.getBounds();
			graphics.getClipBounds(RECT);
			// A child wholly outside the current clip is not painted at all.
			if (RECT.intersects(bounds)) {
				// Each child paints on its own copy, clipped to its bounds within this clip. The
				// copy is disposed even if paint throws.
				Graphics2D g2 = (Graphics2D)graphics.create();
				try{
					g2.clipRect(bounds.x, bounds.y, bounds.width, bounds.height);
					child.paint(g2);
				}finally{
					g2.dispose();	
				}
			}
		}		
	}
	
	protected void paintBorder(Graphics2D graphics){
		
	}

}
