/*
 * Presents figures on an SWT canvas. The canvas also gets a HandleTracker for selection handles
 * and drag feedback. Dirty regions and invalid figures go to the primary AWTLayer, and each one
 * calls queueWork. queueWork posts at most one asynchronous update request until performUpdate
 * runs. performUpdate validates the layer and asks the canvas to redraw the damaged rectangle. The
 * resulting paint event double-buffers into an image: layer contents first, then the tracker's
 * handles, then any pending drag feedback, before copying the image to the screen.
 */
package com.rallemex.mxml.tools;

import com.rallemex.mxml.figures.Figure;
import com.rallemex.mxml.figures.FigureUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Lightweight graphics presentation system.
 */
public class LWSystem
{
	public static final int PRIMARY_LAYER = 1;
	public static final int HANDLE_LAYER = 2;
	public static final int FEEDBACK_LAYER = 3;
	
	private Canvas canvas;
	private Figure root;
	private EditDomain fEditDomain;
	private HandleTracker tracker;

	private boolean updating;
	private boolean updateQueued;

	private boolean updateFeedback; // update feedback to cursor drag
	/**
	 * Grows to cover every feedback region reported between paints; it is only meaningful while
	 * updateFeedback is true.
	 */
	private Rectangle feedbackRange = new Rectangle(0, 0, 0, 0);

	/**
	 * Handles are painted shifted by minus this origin, and the shift is undone before feedback is
	 * painted.
	 */
	private int transX, transY; // current origin
	private AWTLayer primaryLayer;
	private Image image;

	public LWSystem(Canvas canvas)
	{
		this.canvas = canvas;
		canvas.getHorizontalBar().setVisible(false);
		canvas.getVerticalBar().setVisible(false);
		Listener eventHandler = new Listener()
		{
			public void handleEvent(Event event)
			{
				switch(event.type)
				{
				case SWT.Paint:
					onPaint(event);
					break;
				case SWT.Dispose:
					onDispose();
					break;
				case SWT.Resize:
					onResize(event);
					break;
				}
			}
		};
		this.canvas.addListener(SWT.Paint, eventHandler);
		this.canvas.addListener(SWT.Resize, eventHandler);
		this.canvas.addListener(SWT.Dispose, eventHandler);

		root = new RootFigure();
		this.primaryLayer = new AWTLayer(canvas, root);
		tracker = new HandleTracker(this);
	}

	public Canvas getCanvas()
	{
		return canvas;
	}
	
	public EditDomain getEditDomain()
	{
		return fEditDomain;
	}

	public void setEditDomain(EditDomain editDomain)
	{
		this.fEditDomain = editDomain;
		// The root is emptied before the new contents are added, so at most one domain's figure is
		// ever its child; a null domain leaves it empty.
		this.root.removeAll();
		if(editDomain != null)
		{
			Figure figure = editDomain.getContents();
			if(figure != null) this.root.add(figure);
		}
	}

	public void addDirtyRegion(int x, int y, int width, int height)
	{
		primaryLayer.addDirtyRegion(x, y, width, height);
		queueWork();
	}

	/**
	 * HANDLE_LAYER records no region and only schedules an update. FEEDBACK_LAYER takes the first
	 * region as is, then passes later ones to FigureUtils.union with the stored range until paint
	 * clears the flag.
	 */
	public void addDirtyRegion(int x, int y, int width, int height, int layer)
	{
		if(PRIMARY_LAYER == layer)
		{
			primaryLayer.addDirtyRegion(x, y, width, height);
			queueWork();
		}
		else if(HANDLE_LAYER == layer)
		{
			queueWork();
		}
		else if(FEEDBACK_LAYER == layer)
		{
			if(this.updateFeedback)
			{
				FigureUtils.union(this.feedbackRange, x, y, width, height);
			}
			else
			{
				this.updateFeedback = true;
				feedbackRange.x = x;
				feedbackRange.y = y;
				feedbackRange.width = width;
				feedbackRange.height = height;
			}
			queueWork();
		}
	}

	public void addInvalidFigure(Figure figure)
	{
		// Work is queued only when the layer reports that the figure was newly accepted.
		if(this.primaryLayer.addInvalidFigure(figure)) queueWork();
	}

	protected void onPaint(Event event)
	{
		if(this.primaryLayer.validating)
		{
			// Defer painting while the layer is validating.
			addDirtyRegion(event.x, event.y, event.width, event.height);
		}
		else
		{
			primaryLayer.performValidation();
			paint(event.gc);
		}
	}

	protected void onResize(Event event)
	{
		if(this.image != null)
		{
			// The buffer image was sized to the old client area, so it is dropped here and paint
			// rebuilds it at the new size.
			this.image.dispose();
			this.image = null;
		}

		// Adjust the layer, queuing up revalidation if needed.
		this.root.setBounds(0, 0, 0, 0);
		this.root.revalidate();

		// Perform bounds validation during resize.
		updateScrollBars();
		performUpdate();
	}

	protected void onDispose()
	{
		if(this.image != null)
		{
			this.image.dispose();
			this.image = null;
		}
	}

	public void performUpdate()
	{
		// The updating flag stops a nested call, such as one from validation, from running a
		// second pass.
		if(updating || canvas == null || canvas.isDisposed()) return;
		updating = true;
		try
		{
			this.primaryLayer.performValidation();
			// This is cleared after validation, so queueWork calls made during validation are
			// absorbed by this pass instead of posting another request.
			this.updateQueued = false;
			repairDamage();
		}
		finally
		{
			updating = false;
		}
	}

	protected void repairDamage()
	{
		Rectangle bounds_ = canvas.getClientArea();
		primaryLayer.intersect(bounds_);
		// While feedback is pending, the redraw is narrowed to the overlap with feedbackRange.
		if(this.updateFeedback) bounds_.intersect(feedbackRange);
		canvas.redraw(bounds_.x, bounds_.y, bounds_.width, bounds_.height, false);
	}

	protected void paint(GC gc)
	{
		// Get the damaged area.
		Rectangle damagedArea = gc.getClipping();
		if(damagedArea == null) damagedArea = canvas.getClientArea();

		Display device = canvas.getDisplay();
		// Manual double-buffering into an image.
		this.primaryLayer.prepare();
		// The image is created lazily at client-area size and reused across paints until a resize
		// or dispose.
		if(this.image == null)
		{
			Rectangle bounds_ = canvas.getClientArea();
			image = new Image(device, bounds_.width, bounds_.height);
		}
		GC imageGC = new GC(image);
		imageGC.setClipping(damagedArea);
		// Only the damaged area is cleared and repainted; pixels outside it keep their contents
		// from earlier paints.
		imageGC.fillRectangle(damagedArea.x, damagedArea.y, damagedArea.width, damagedArea.height);
		primaryLayer.paint(imageGC);
		if(this.updateFeedback || this.tracker.hasHandles())
		{
			NativeGraphics graphics = new NativeGraphics(imageGC, device);
			
			// Translate to current AWTLayer coordinates.
			graphics.translate(-transX, -transY);

			// Paint handles & feedback.
			if(tracker.hasHandles()) tracker.paintHandles(graphics);

			if(this.updateFeedback)
			{
				// Clear the feedback flag.
				this.updateFeedback = false;

				// Translate to current device coordinates.
				graphics.translate(transX, transY);

				tracker.paintFeedback(graphics);
			}
		}
		imageGC.dispose();
		
		// Draw the buffered image.
		gc.drawImage(image, 0, 0);
	}
	
	protected void updateScrollBars()
	{
	}

	protected void queueWork()
	{
		// Many dirty calls before the request runs share one asyncExec.
		if(!updateQueued)
		{
			sendUpdateRequest();
			updateQueued = true;
		}
	}

	protected void sendUpdateRequest()
	{
		canvas.getDisplay().asyncExec(new UpdateRequest());
	}

	/**
	 * The asynchronous update request, fired from the SWT message pump.
	 */
	protected class UpdateRequest implements Runnable
	{
		public void run()
		{
			performUpdate();
		}
	}

	/**
	 * The top-level root Figure holding the edit domain's contents.
	 */
	protected class RootFigure extends Figure
	{
		public LWSystem getLWSystem()
		{
			return LWSystem.this;
		}

		// Updates the bounds of the top-level root to match the union of all
		// the children.
		public void validate()
		{
			if(this.isValid()) return;
			super.validate();
			java.awt.Rectangle rect;
			for(int i = 0; i < this.children.size(); i++)
			{
				Figure child = (Figure)this.children.get(i);
				rect = child.getBounds();
				// Example: children at (0,0,10,10) and (5,5,10,10) give bounds (0,0,15,15) through
				// java.awt.Rectangle.add. With no children the loop leaves bounds unchanged.
				if(i == 0) bounds.setBounds(rect);
				else bounds.add(rect);
			}
		}
	}
}
