/*
 * Draws a fixed-look rounded button inside the figure's own bounds: a light vertical gradient
 * fill, a gray gradient outline and a text label.
 */
package com.rallemex.mxml.figures;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;

import org.apache.batik.ext.awt.LinearGradientPaint;

public class MXButton extends MXControl {

	public MXButton() {
		super();
	}
	
	/**
	 * Replaces Figure's paint entirely, so paintComponent, the children and the border are not
	 * drawn; drawing uses bounds.x and bounds.y, the same coordinates the parent clips to.
	 */
	public void paint(Graphics2D graphics){
		Rectangle bounds = getBounds();
		int x = bounds.x, y = bounds.y, w = bounds.width, h = bounds.height;
		float[] fractions = new float[]{0f, 0.7f, 1f};
		Color[] colors = new Color[]{
				Color.white,
				new Color(0xeeeeee),
				new Color(0xeaeaea)
				};
		Paint paint = new LinearGradientPaint(x, y, x, y + h, fractions, colors);
		graphics.setPaint(paint);
		graphics.fillRoundRect(x, y, w, h, 8, 8);
		graphics.setPaint(Color.gray);
		graphics.setPaint(new GradientPaint(x, y, Color.gray.brighter(), x, y + h, Color.gray.darker()));
		// One pixel less in width and height keeps the right and bottom strokes inside the bounds.
		graphics.drawRoundRect(x, y, w - 1, h -1, 8, 8);
		
		graphics.setPaint(Color.black);
		// The baseline sits near the vertical middle: for h 24 it is y + 18.
		graphics.drawString("Flex", x + 40, y + (h + 12)/2);
		
	}

}
