import com.rallemex.mxml.figures.Figure;
import com.rallemex.mxml.figures.MXButton;
import com.rallemex.mxml.tools.DefaultEditDomain;
import com.rallemex.mxml.tools.LWSystem;

import java.awt.Color;
import java.awt.Graphics2D;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Design canvas example: MXButton figures in a grey-bordered container on an LWSystem; click,
 * MOD1/MOD2 click, or drag a band to select them. The container is selectable too; a click outside
 * it clears the selection.
 */
public class CanvasExample {

	public static void main(String[] args) {
		Display display = new Display();
		Shell shell = new Shell(display);
		shell.setText("Design canvas");
		shell.setLayout(new FillLayout());
		// NO_BACKGROUND leaves clearing the canvas to its painter, which avoids a flash of
		// background colour on each repaint.
		Canvas canvas = new Canvas(shell, SWT.NO_BACKGROUND | SWT.H_SCROLL | SWT.V_SCROLL);
		LWSystem lwSystem = new LWSystem(canvas);

		Figure contents = new Figure() {
			protected void paintBorder(Graphics2D g) {
				g.setColor(Color.lightGray);
				// drawRect covers width + 1 pixels, so the - 1 keeps the border inside the bounds:
				// a 420-wide figure is outlined from x to x + 419.
				g.drawRect(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);
			}
		};
		contents.setBounds(0, 0, 420, 260);
		// Top-left corners of the 110 by 30 buttons. The farthest, at (260, 150), ends at (370,
		// 180), inside the 420 by 260 container.
		int[][] places = { { 20, 20 }, { 160, 40 }, { 40, 120 }, { 260, 150 }, { 140, 200 } };
		for (int i = 0; i < places.length; i++) {
			MXButton button = new MXButton();
			button.setBounds(places[i][0], places[i][1], 110, 30);
			contents.add(button);
		}
		DefaultEditDomain domain = new DefaultEditDomain();
		domain.setContents(contents);
		lwSystem.setEditDomain(domain);

		shell.setSize(560, 380);
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		display.dispose();
	}
}
