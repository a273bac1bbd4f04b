/*
 * Lets code written against Graphics2D paint onto an SWT GC. Only these calls draw anything:
 * drawLine, drawOval, drawRect, fillRect, drawString with int coordinates, and draw when given a
 * Rectangle. Each adds the offset built up by translate(int, int) to its x and y before calling
 * the matching GC method. The color passed to setColor is held in a field and handed back by
 * getColor. dispose releases the GC, and no drawing call may follow it, since those calls
 * dereference the GC.
 */
package com.rallemex.mxml.tools;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.util.Map;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

public class NativeGraphics extends Graphics2D {

    /**
     * Accumulated translation, added to every coordinate sent to the GC; it starts at 0,0.
     */
    private int tx;
    private int ty;

    private Color color;

    /**
     * The GC that receives the drawing; whichever constructor supplied it, dispose releases it.
     */
    private GC gc;
    private Display display;

    /**
     * Opens a new GC on the control and takes the control's display; the GC stays open until
     * dispose.
     */
    public NativeGraphics(Control control) {
        this(new GC(control), control.getDisplay());
    }

    /**
     * Uses the given GC and display as supplied; the GC is still disposed by dispose.
     */
    public NativeGraphics(GC gc, Display display) {
        this.gc = gc;
        this.display = display;
    }

    public void addRenderingHints(Map hints) {
    }

    public void clip(Shape s) {
    }

    /**
     * Only Rectangle shapes are drawn, as an outline through drawRect so that the translation
     * applies; any other shape produces no output.
     */
    public void draw(Shape s) {
        if (s instanceof Rectangle) {
            Rectangle r = (Rectangle) s;
            drawRect(r.x, r.y, r.width, r.height);
        }
    }

    public void drawGlyphVector(GlyphVector g, float x, float y) {
    }

    public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) {
    }

    public boolean drawImage(Image img, AffineTransform xform, ImageObserver obs) {
        return false;
    }

    public void drawRenderableImage(RenderableImage img, AffineTransform xform) {
    }

    public void drawRenderedImage(RenderedImage img, AffineTransform xform) {
    }

    public void drawString(AttributedCharacterIterator iterator, float x, float y) {
    }

    public void drawString(AttributedCharacterIterator iterator, int x, int y) {
    }

    public void drawString(String str, float x, float y) {
    }

    public void fill(Shape s) {
    }

    public Color getBackground() {
        return null;
    }

    public Composite getComposite() {
        return null;
    }

    public GraphicsConfiguration getDeviceConfiguration() {
        return null;
    }

    public FontRenderContext getFontRenderContext() {
        return null;
    }

    public Paint getPaint() {
        return null;
    }

    public Object getRenderingHint(RenderingHints.Key hintKey) {
        return null;
    }

    public RenderingHints getRenderingHints() {
        return null;
    }

    public Stroke getStroke() {
        return null;
    }

    public AffineTransform getTransform() {
        return null;
    }

    public boolean hit(Rectangle rect, Shape s, boolean onStroke) {
        return false;
    }

    public void rotate(double theta, double x, double y) {
    }

    public void rotate(double theta) {
    }

    public void scale(double x, double y) {
    }

    public void setBackground(Color color) {
    }

    public void setComposite(Composite comp) {
    }

    public void setPaint(Paint paint) {
    }

    public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue) {
    }

    public void setRenderingHints(Map hints) {
    }

    public void setStroke(Stroke s) {
    }

    public void setTransform(AffineTransform Tx) {
    }

    public void shear(double shx, double shy) {
    }

    public void transform(AffineTransform Tx) {
    }

    public void translate(double tx, double ty) {
    }

    public void clearRect(int x, int y, int width, int height) {
    }

    public void clipRect(int x, int y, int width, int height) {
    }

    public void copyArea(int x, int y, int width, int height, int dx, int dy) {
    }

    public Graphics create() {
        return null;
    }

    /**
     * Releases the GC and clears the field, so a repeated call does nothing; any GC-backed drawing
     * after this throws NullPointerException.
     */
    public void dispose() {
        if (gc != null) {
            gc.dispose();
            gc = null;
        }
    }

    public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) {
        return false;
    }

    public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
        return false;
    }

    public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor,
            ImageObserver observer) {
        return false;
    }

    public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
        return false;
    }

    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1,
            int sx2, int sy2, Color bgcolor, ImageObserver observer) {
        return false;
    }

    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1,
            int sx2, int sy2, ImageObserver observer) {
        return false;
    }

    public Shape getClip() {
        return null;
    }

    public Rectangle getClipBounds() {
        return null;
    }

    public Color getColor() {
        return color;
    }

    public Font getFont() {
        return null;
    }

    public FontMetrics getFontMetrics(Font f) {
        return null;
    }

    public void setClip(int x, int y, int width, int height) {
    }

    public void setClip(Shape clip) {
    }

    /**
     * setColor only stores the value; getColor returns it, or null before any call.
     */
    public void setColor(Color c) {
        this.color = c;
    }

    public void setFont(Font font) {
    }

    public void setPaintMode() {
    }

    public void setXORMode(Color c1) {
    }

    /**
     * Offsets add up rather than replace: translate(10, 5) then translate(-3, 0) leaves tx 7 and
     * ty 5, so a later drawLine(0, 0, 1, 1) draws from 7,5 to 8,6.
     */
    public void translate(int x, int y) {
        tx += x;
        ty += y;
    }

    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
    }

    /**
     * Both endpoints are shifted by the same offset, so the line keeps its length and direction.
     */
    public void drawLine(int x1, int y1, int x2, int y2) {
        gc.drawLine(tx + x1, ty + y1, tx + x2, ty + y2);
    }

    /**
     * Width and height pass through unchanged; only the corner of the bounding box is shifted.
     */
    public void drawOval(int x, int y, int width, int height) {
        gc.drawOval(tx + x, ty + y, width, height);
    }

    public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
    }

    public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
    }

    /**
     * As in AWT, SWT's drawRectangle outline spans width + 1 by height + 1 pixels; only the corner
     * is shifted.
     */
    public void drawRect(int x, int y, int width, int height) {
        gc.drawRectangle(tx + x, ty + y, width, height);
    }

    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
    }

    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
    }

    public void fillOval(int x, int y, int width, int height) {
    }

    public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
    }

    /**
     * The fill covers exactly width by height pixels, one fewer on each axis than the matching
     * drawRect outline.
     */
    public void fillRect(int x, int y, int width, int height) {
        gc.fillRectangle(tx + x, ty + y, width, height);
    }

    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
    }

    /**
     * The final true asks SWT to draw the text transparently, leaving the background behind the
     * glyphs untouched; the shifted y is used as SWT's position for the top of the text.
     */
    public void drawString(String str, int x, int y) {
        gc.drawString(str, tx + x, ty + y, true);
    }
}
