// Stand-in for SATIN's edu.berkeley.guir.lib.satin.interpreter.commands.ResizeSelectedInterpreter (SATIN is served by no registry here).
package edu.berkeley.guir.lib.satin.interpreter.commands;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;

import edu.berkeley.guir.lib.awt.geom.Polygon2D;
import edu.berkeley.guir.lib.satin.SatinConstants;
import edu.berkeley.guir.lib.satin.event.NewStrokeEvent;
import edu.berkeley.guir.lib.satin.event.SingleStrokeEvent;
import edu.berkeley.guir.lib.satin.event.UpdateStrokeEvent;
import edu.berkeley.guir.lib.satin.interpreter.InterpreterImpl;
import edu.berkeley.guir.lib.satin.objects.GraphicalObject;

/** A drag with the left button from the lower right corner of a selected object resizes it. */
public class ResizeSelectedInterpreter extends InterpreterImpl {
	private GraphicalObject target;
	private Rectangle2D bounds;
	private Polygon2D original;

	public ResizeSelectedInterpreter() {
		setAcceptMiddleButton(false);
		setAcceptRightButton(false);
	}

	public void handleNewStroke(NewStrokeEvent evt) {
		Point2D start = evt.getStroke().getStartPoint2D(0);
		target = null;
		for (Iterator iter = SatinConstants.cmdsubsys.getSelected(); iter.hasNext();) {
			GraphicalObject gob = (GraphicalObject)iter.next();
			Rectangle2D b = gob.getBounds2D();
			if (start.distance(b.getMaxX(), b.getMaxY()) <= 8) {
				target = gob;
				bounds = b;
				original = gob.getBoundingPoints2D(0);
			}
		}
	}

	public void handleUpdateStroke(UpdateStrokeEvent evt) {
		if (target != null) {
			Point2D end = evt.getStroke().getEndPoint2D(0);
			double sx = Math.max(10, end.getX() - bounds.getX()) / Math.max(1, bounds.getWidth());
			double sy = Math.max(10, end.getY() - bounds.getY()) / Math.max(1, bounds.getHeight());
			Polygon2D resized = new Polygon2D();
			for (int i = 0; i < original.npoints; i++) {
				resized.addPoint(bounds.getX() + (original.xpoints[i] - bounds.getX()) * sx,
						bounds.getY() + (original.ypoints[i] - bounds.getY()) * sy);
			}
			target.setBoundingPoints2D(0, resized);
			evt.setConsumed();
		}
	}

	public void handleSingleStroke(SingleStrokeEvent evt) {
		if (target != null) {
			evt.setConsumed();
			target = null;
		}
	}
}
