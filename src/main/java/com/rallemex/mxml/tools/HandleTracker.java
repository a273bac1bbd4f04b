package com.rallemex.mxml.tools;

import com.rallemex.mxml.figures.Figure;
import com.rallemex.widget.UIUtils;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Tracks mouse gestures on the LWSystem canvas. Owns the selection list and the resize handles
 * built from it; during a gesture at most one handle is current, and it receives the drag.
 */
public class HandleTracker
{
	/**
	 * Flags are distinct bits, so both can be held together in flags.
	 */
	private static final int F_PAST_THRESHOLD = 1;
	private static final int F_MOUSE_DOWN = 2;

	private Canvas canvas;
	private LWSystem lwSystem;
	private Handle currentHandle = null;
	private Cursor cursor; // the current cursor
	private int command;
	/**
	 * Null means stale, and getHandles rebuilds it. It may hold the immutable
	 * Collections.EMPTY_LIST, so every clear() is guarded by a size() > 0 check.
	 */
	private List handles;
	private List selections = new ArrayList();
	private int flags;
	/**
	 * Mutated in place; getLocation and getStartLocation return these same objects, so callers see
	 * later moves.
	 */
	private Point start, end;
	private int modifiers; // SWT modifiers

	public HandleTracker(LWSystem lwSystem)
	{
		this.lwSystem = lwSystem;
		this.canvas = lwSystem.getCanvas();
		start = new Point(0, 0);
		end = new Point(0, 0);
		addListeners();
	}
	
	public LWSystem getLWSystem()
	{
		return lwSystem;
	}
	
	public int getCommand()
	{
		return this.command;
	}

	public void setCommand(int command)
	{
		this.command = command;
	}

	public Point getLocation()
	{
		return end;
	}

	public Point getStartLocation()
	{
		return start;
	}

	public void setStartLocation(int x, int y)
	{
		start.x = x;
		start.y = y;
	}

	// Sets the tracker's mouse location.
	public void setEvent(Event event)
	{
		setEvent(event, true);
	}

	// Sets the tracker's modifiers. If denormalize is false, the mouse
	// location is left unchanged.
	public void setEvent(Event event, boolean denormalize)
	{
		if(denormalize)
		{
			end.x = event.x;
			end.y = event.y;
		}
		// The modifiers are always copied, even when the location is left unchanged.
		modifiers = event.stateMask;
	}

	public boolean isShiftDown()
	{
		return UIUtils.isShiftDown(modifiers);
	}

	public boolean isControlDown()
	{
		return UIUtils.isControlDown(modifiers);
	}

	public boolean isAltDown()
	{
		return UIUtils.isAltDown(modifiers);
	}

	public boolean isModKeyDown(int modKey)
	{
		return UIUtils.isModKeyDown(modifiers, modKey);
	}

	// Add listeners onto the canvas
	protected void addListeners()
	{
		Listener eventHandler = new Listener()
		{
			public void handleEvent(Event event)
			{
				switch(event.type)
				{
				case SWT.MouseMove:
					if(UIUtils.isMouseButtonDown(event))
					{
						onMouseDrag(event);
					}
					else
					{
						onMouseMove(event);
					}
					break;
				case SWT.MouseDown:
					onMouseDown(event);
					break;
				case SWT.MouseUp:
					onMouseUp(event);
					break;
				case SWT.MouseEnter:
					onMouseEnter(event);
					break;
				case SWT.MouseExit:
					onMouseExit(event);
					break;
				case SWT.KeyDown:
					onKeyDown(event);
					break;
				case SWT.Selection:
					onSelectionChanged(event);
					break;
				case SWT.Dispose:
					onDispose();
					break;
				}
			}
		};
		this.canvas.addListener(SWT.MouseMove, eventHandler);
		this.canvas.addListener(SWT.MouseDown, eventHandler);
		this.canvas.addListener(SWT.MouseUp, eventHandler);
		this.canvas.addListener(SWT.MouseEnter, eventHandler);
		this.canvas.addListener(SWT.MouseExit, eventHandler);
		this.canvas.addListener(SWT.KeyDown, eventHandler);
		this.canvas.addListener(SWT.Selection, eventHandler);
		this.canvas.addListener(SWT.Dispose, eventHandler);
		int dndOps = DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK | DND.DROP_DEFAULT;
		Transfer[] dndTypes = new Transfer[] { TextTransfer.getInstance() };
		DropTarget dropTarget = new DropTarget(this.canvas, dndOps);
		dropTarget.setTransfer(dndTypes);
		dropTarget.addDropListener(new DropTargetListener()
		{
			public void dragEnter(DropTargetEvent event)
			{
				onDragEnter(event);
			}

			public void dragLeave(DropTargetEvent event)
			{
				onDragLeave(event);
			}

			public void dragOperationChanged(DropTargetEvent event)
			{
				onDragOperationChanged(event);
			}

			public void dragOver(DropTargetEvent event)
			{
				onDragOver(event);
			}

			public void drop(DropTargetEvent event)
			{
				onDrop(event);
			}

			public void dropAccept(DropTargetEvent event)
			{
				onDropAccept(event);
			}
		});
	}

	// Deselects all selected figures.
	protected void deselectAll()
	{
		if(this.selections.size() > 0) this.selections.clear();
	}

	// Selects only the figure specified.
	protected void select(Figure figure)
	{
		if(this.selections.size() > 0) this.selections.clear();
		this.selections.add(figure);
	}

	// Deselect the figure specified.
	protected void deselect(Figure figure)
	{
		if(this.selections.size() > 0) this.selections.remove(figure);
	}

	// Appends to the selections.
	protected void appendSelection(Figure figure)
	{
		this.selections.add(figure);
	}

	// Returns the list of selected shapes.
	protected List getSelectedFigures()
	{
		return this.selections;
	}

	// Starts tracking a gesture. Determines which handle is being tracked.
	protected void onMouseDown(Event event)
	{
		setEvent(event);
		setStartLocation(event.x, event.y);
		setFlag(F_MOUSE_DOWN, true);
		setFlag(F_PAST_THRESHOLD, false);
		// CREATION is a palette drop in progress.
		if(getCommand() == Handle.CREATION) return;
		// Only a left press can grab a handle; when one claims the point, the selection and
		// handles stay as they are.
		if(UIUtils.isLeftMouseButton(event))
		if(updateCmd(event.x, event.y)) return;
		Figure figure = findFigure(event.x, event.y);
		if(figure == null)
		{
			// A modified click on empty space keeps the selection.
			if(event.stateMask == 0) deselectAll();
		}
		else
		{
			// MOD1 toggles membership, MOD2 only adds, and a plain click replaces the selection.
			if(UIUtils.isModKeyDown(event.stateMask, SWT.MOD1))
			{
				if(getSelectedFigures().contains(figure))
				{
					deselect(figure);
				}
				else
				{
					appendSelection(figure);
				}
			}
			else if(UIUtils.isModKeyDown(event.stateMask, SWT.MOD2))
			{
				appendSelection(figure);
			}
			else
			{
				select(figure);
			}
		}

		// After selection, always invalidate all handles.
		if(this.handles != null)
		{
			if(this.handles.size() > 0)
			{
				for(int i = 0; i < this.handles.size(); i++)
				{
					Handle handle = (Handle)this.handles.get(i);
					handle.dispose();
				}
				this.handles.clear();
			}
			this.handles = null;
		}

		// Update handles immediately.
		getHandles();
	}

	// Ends tracking a gesture.
	protected void onMouseUp(Event event)
	{
		// commitDrag runs only for a press this tracker saw; reset runs in every case.
		if(getFlag(F_MOUSE_DOWN))
		{
			setFlag(F_MOUSE_DOWN, false);
			setEvent(event);
			if(this.currentHandle != null) this.currentHandle.commitDrag();
		}
		reset();
	}

	// Updates the cursor.
	protected void onMouseMove(Event event)
	{
		setEvent(event);
		updateCursor(event.x, event.y);
	}

	// Handles mouse enter event.
	protected void onMouseEnter(Event event)
	{
	}

	// Handles mouse exit event.
	protected void onMouseExit(Event event)
	{
	}

	// Called whenever the mouse is dragged. Sends updates to the current
	// handle, beginning updating the cursor if needed.
	protected void onMouseDrag(Event event)
	{
		// Ignores drags whose press happened off this canvas or was cleared.
		if(!getFlag(F_MOUSE_DOWN)) return;
		setEvent(event);
		// Read before movedPastThreshold, which sets the flag, so the block below runs once per
		// drag.
		boolean alreadyStarted = getFlag(F_PAST_THRESHOLD);
		if(movedPastThreshold())
		{
			if(!alreadyStarted)
			{
				// Start a selection drag.
				if(this.currentHandle == null)
				{
					// A press that hit no handle becomes a selection drag with command SELECTION.
					setHandle(Handle.SELECTION, new SelectionHandle());
				}
				else // Update cursor.
				{
					Cursor newCursor = this.currentHandle.getDragCursor(getCommand());
					if(newCursor != this.cursor)
					{
						this.cursor = newCursor;
						canvas.setCursor(newCursor);
					}
				}
			}

			// Update the drawing.
			updateFeedback();
		}
	}

	protected void onSelectionChanged(Event event)
	{
		if(this.handles != null)
		{
			// Rebuilds only when handles were already computed; the size check keeps clear() off
			// the empty list.
			if(this.handles.size() > 0) this.handles.clear();
			this.handles = null;

			// Update handles immediately.
			getHandles();
		}
	}

	// Key down on the canvas, for e.g., the Escape key.
	protected void onKeyDown(Event event)
	{
		// Does nothing unless a handle is current, because reset checks that first.
		if(SWT.ESC == event.character) reset();
	}

	protected void onDragEnter(DropTargetEvent event)
	{
	}

	protected void onDragLeave(DropTargetEvent event)
	{
	}

	protected void onDragOperationChanged(DropTargetEvent event)
	{
		// Any operation the user asks for is reported as a copy.
		event.detail = DND.DROP_COPY;
	}

	protected void onDragOver(DropTargetEvent event)
	{
		event.detail = DND.DROP_COPY;
	}

	protected void onDropAccept(DropTargetEvent event)
	{
	}

	protected void onDrop(DropTargetEvent event)
	{
		// Reporting DROP_NONE tells the source that nothing was moved, so it keeps its data.
		event.detail = DND.DROP_NONE;
	}

	protected void onDispose()
	{
	}

	// Resets all state.
	protected void reset()
	{
		// Without a current handle this does nothing, not even a redraw.
		if(this.currentHandle != null)
		{
			this.cursor = null;
			this.currentHandle = null;
			setFlag(F_MOUSE_DOWN, false);
			// The command is captured before clearing, so the palette check below still sees
			// CREATION.
			int command = getCommand();
			setCommand(0);
			this.canvas.setCursor(null);

			// Reset palette for newly created figure in the palette.
			if(command == Handle.CREATION)
			{
				EditDomain editDomain = this.lwSystem.getEditDomain();
				if(editDomain != null) editDomain.resetPalette();
			}

			// Refresh drawing.
			this.canvas.redraw();
		}
	}

	// Returns true if the mouse has moved past the threshold of being a drag.
	protected boolean movedPastThreshold()
	{
		// Once crossed, the threshold holds until the next press clears the flag.
		if(getFlag(F_PAST_THRESHOLD)) return true;
		int dx = end.x - start.x;
		if(dx < 0) dx = -dx;
		if(dx >= 5) // threshold
		{
			setFlag(F_PAST_THRESHOLD, true);
			return true;
		}
		int dy = end.y - start.y;
		if(dy < 0) dy = -dy;
		// For example, dx 3 and dy 4 fail the 5 test, but their sum of 7 counts as a drag; dx 4
		// and dy 2 sum to 6 and do not.
		if(dy >= 5 // threshold
				|| dx + dy >= 7 // threshold + (threshold / 2)
		)
		{
			setFlag(F_PAST_THRESHOLD, true);
			return true;
		}
		return false;
	}

	// Return whether or not a specific flag is set.
	protected boolean getFlag(int flag)
	{
		return (this.flags & flag) != 0;
	}

	// Clears or sets the specified flag.
	protected void setFlag(int flag, boolean setIt)
	{
		if(setIt) this.flags |= flag;
		else this.flags &= ~flag;
	}

	// Update the cursor based on the current mouse location.
	protected void updateCursor(int x, int y)
	{
		Cursor newCursor = null;
		// Under CREATION the current handle is used directly, so it must be set whenever the
		// command is CREATION.
		if(getCommand() != Handle.CREATION)
		{
			List list = getHandles();
			for(int i = 0; i < list.size(); i++)
			{
				Handle handle = (Handle)list.get(i);
				newCursor = handle.getCursor(x, y);
				// The first handle offering a cursor wins, in selection order.
				if(newCursor != null) break;
			}
		}
		else
		{
			newCursor = this.currentHandle.getCursor(x, y);
		}
		if(this.cursor != newCursor)
		{
			this.cursor = newCursor;
			this.canvas.setCursor(this.cursor);
		}
	}

	//// Handles ////

	// Find the nearest selectable figure at x, y.
	protected Figure findFigure(int x, int y)
	{
		Figure result = null;
		EditDomain editDomain = this.lwSystem.getEditDomain();
		if(editDomain != null)
		{
			Figure root = editDomain.getContents();
			if(root != null)
			{
				Figure start = root.getFigureAt(x, y);
				while(true)
				{
					if(editDomain.isSelectable(start))
					{
						result = start;
						break;
					}
					start = start.getParent();
					if(start == null) break;
				}
			}
		}
		return result;
	}

	// Return true if x, y is within a handle.
	protected boolean updateCmd(int x, int y)
	{
		if(this.currentHandle == null)
		{
			List handles = this.getHandles();
			for(int i = 0; i < handles.size(); i++)
			{
				Handle tmpHandle = (Handle)handles.get(i);
				int tmpCmd = tmpHandle.getCommand(x, y);
				// -1 means the point is outside this handle.
				if(tmpCmd != -1 && tmpHandle.acceptCommand(tmpCmd))
				{
					setHandle(tmpCmd, tmpHandle);
					return true;
				}
			}
		}
		return false;
	}

	protected void setHandle(int command_, Handle handle)
	{
		Cursor newCursor = null;
		this.currentHandle = handle;
		setCommand(command_);
		if(this.currentHandle == null)
		{
			// Update cursor.
			if(this.cursor != null)
			{
				newCursor = null;
			}
		}
		else
		{
			this.currentHandle.setTracker(this);
			newCursor = this.currentHandle.getCursor(getCommand());
		}

		// Update cursor.
		if(newCursor != this.cursor)
		{
			this.cursor = newCursor;
			// this.cursor changes either way; the canvas cursor is set only when UIUtils.okToUse
			// accepts the canvas.
			if(UIUtils.okToUse(this.canvas))
			{
				this.canvas.setCursor(this.cursor);
			}
		}
	}
	
	protected List getHandles()
	{
		if(this.handles == null)
		{
			// Compute the handles.
			List selected = getSelectedFigures();
			int count = selected.size();
			if(count > 0)
			{
				this.handles = new ArrayList(count);
				for(int i = 0; i < count; i++)
				{
					Figure figure = (Figure)selected.get(i);
					Handle handle = new ResizeHandle(figure);
					handle.setTracker(this);
					handle.update();
					this.handles.add(handle);
				}
			}
			// EMPTY_LIST marks the handles as computed but empty, so an empty selection is not
			// recomputed on every call.
			if(this.handles == null) this.handles = Collections.EMPTY_LIST;
		}
		return this.handles;
	}

	// Returns whether or not there are any handles.
	public boolean hasHandles()
	{
		return getHandles().size() > 0;
	}

	public void paintHandles(Graphics2D gr)
	{
		// Handles are computed lazily if needed.
		List list = getHandles();
		if(list.size() > 0)
		{
			for(int i = 0; i < list.size(); i++)
			{
				Handle handle = (Handle)list.get(i);
				handle.paint(gr);
			}
		}
	}

	// Paint the final feedback.
	public void paintFeedback(Graphics2D graphics)
	{
		if(currentHandle == null) return;

		// Paint primary handle, either feedback or list of operations if any.
		List list = this.currentHandle.getOperationSet();
		int count = list.size();
		if(count == 0)
		{
			this.currentHandle.paintFeedback(graphics);
		}
		else
		{
			for(int i = 0; i < count; i++)
			{
				Handle handle = (Handle)list.get(i);
				handle.paintFeedback(graphics);
			}
		}
	}

	// Update the feedback as the mouse is dragged.
	protected void updateFeedback()
	{
		// Notify the handle.
		currentHandle.updateFeedback();
	}
}
