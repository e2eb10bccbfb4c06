// Stand-in for SATIN's edu.berkeley.guir.lib.satin.interpreter.commands.CircleSelectInterpreter (SATIN is served by no registry here).
package edu.berkeley.guir.lib.satin.interpreter.commands;

import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import edu.berkeley.guir.lib.satin.SatinConstants;
import edu.berkeley.guir.lib.satin.event.SingleStrokeEvent;
import edu.berkeley.guir.lib.satin.interpreter.InterpreterImpl;
import edu.berkeley.guir.lib.satin.objects.GraphicalObject;
import edu.berkeley.guir.lib.satin.stroke.TimedStroke;

/** A closed stroke (a lasso) around objects selects them, and only them. */
public class CircleSelectInterpreter extends InterpreterImpl {

	public void handleSingleStroke(SingleStrokeEvent evt) {
		TimedStroke stk = evt.getStroke();
		Rectangle2D bounds = stk.getBounds2D(0);
		if (stk.getStartPoint2D(0).distance(stk.getEndPoint2D(0)) > 0.25 * Math.max(bounds.getWidth(), bounds.getHeight())
				|| bounds.getWidth() < 10 || bounds.getHeight() < 10) {
			return;
		}
		Path2D lasso = stk.getPolygon2D(0).toPath(true);
		List<GraphicalObject> enclosed = new ArrayList<GraphicalObject>();
		for (GraphicalObject gob : stk.getParentGroup()) {
			if (gob != stk && lasso.contains(gob.getBounds2D())) {
				enclosed.add(gob);
			}
		}
		if (!enclosed.isEmpty()) {
			SatinConstants.cmdsubsys.clear();
			for (GraphicalObject gob : enclosed) {
				SatinConstants.cmdsubsys.select(gob);
			}
			evt.setConsumed();
		}
	}
}
