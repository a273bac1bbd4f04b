/*
 * Grows or shrinks an SWT Rectangle in place to its union or intersection with a box given as x,
 * y, width and height.
 */
package com.rallemex.mxml.figures;

import org.eclipse.swt.graphics.Rectangle;

public class FigureUtils {
	
	public static void union(Rectangle rc, int x, int y, int width, int height){
		int x2 = rc.x + rc.width;
		int y2 = rc.y + rc.height;
		
		int x2_ = x + width;
		int y2_ = y + height;
		
		if(rc.x > x) rc.x = x;
		if(rc.y > y) rc.y = y;
		
		// Example: rc (0,0,10,10) with (5,5,10,10) gives a right edge of max(10,15)=15, so the
		// width is 15 from x 0.
		rc.width = (x2_ > x2 ? x2_ : x2) - rc.x;
		rc.height = (y2_ > y2 ? y2_ : y2) - rc.y;
	}
	
	public static void intersect(Rectangle rc, int x, int y, int width, int height){
		int x2 = rc.x + rc.width;
		int y2 = rc.y + rc.height;
		
		int x2_ = x + width;
		int y2_ = y + height;
		
		if(rc.x < x) rc.x = x;
		if(rc.y < y) rc.y = y;
		
		// Disjoint boxes give a negative size: (0,0,10,10) with (20,0,5,5) yields x 20 and width
		// 10-20=-10.
		rc.width = (x2_ < x2 ? x2_ : x2) - rc.x;
		rc.height = (y2_ < y2 ? y2_ : y2) - rc.y;
	}

}
