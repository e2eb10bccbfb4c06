// Stand-in for SATIN's edu.berkeley.guir.lib.satin.interpreter.commands.MoveSelectedInterpreter (SATIN is served by no registry here).
package edu.berkeley.guir.lib.satin.interpreter.commands;

import java.awt.geom.Point2D;
import java.util.Iterator;

import edu.berkeley.guir.lib.satin.SatinConstants;
import edu.berkeley.guir.lib.satin.event.NewStrokeEvent;
import edu.berkeley.guir.lib.satin.event.SingleStrokeEvent;
import edu.berkeley.guir.lib.satin.event.UpdateStrokeEvent;
import edu.berkeley.guir.lib.satin.interpreter.InterpreterImpl;
import edu.berkeley.guir.lib.satin.objects.GraphicalObject;

/** A drag with the left button that starts on a selected object moves the selection. */
public class MoveSelectedInterpreter extends InterpreterImpl {
	private boolean overSelected;
	private double lastX;
	private double lastY;

	public MoveSelectedInterpreter() {
		setAcceptMiddleButton(false);
		setAcceptRightButton(false);
	}

	public void handleNewStroke(NewStrokeEvent evt) {
		Point2D start = evt.getStroke().getStartPoint2D(0);
		overSelected = false;
		for (Iterator iter = SatinConstants.cmdsubsys.getSelected(); iter.hasNext();) {
			overSelected |= ((GraphicalObject)iter.next()).shapeContains(0, start);
		}
		lastX = start.getX();
		lastY = start.getY();
	}

	public void handleUpdateStroke(UpdateStrokeEvent evt) {
		if (overSelected) {
			Point2D end = evt.getStroke().getEndPoint2D(0);
			for (Iterator iter = SatinConstants.cmdsubsys.getSelected(); iter.hasNext();) {
				((GraphicalObject)iter.next()).moveBy(0, end.getX() - lastX, end.getY() - lastY);
			}
			lastX = end.getX();
			lastY = end.getY();
			evt.setConsumed();
		}
	}

	public void handleSingleStroke(SingleStrokeEvent evt) {
		if (overSelected) {
			evt.setConsumed();
			overSelected = false;
		}
	}

	protected boolean isOverSelected() {
		return overSelected;
	}

	protected double getLastX() {
		return lastX;
	}

	protected double getLastY() {
		return lastY;
	}

	protected void setLastX(double x) {
		lastX = x;
	}

	protected void setLastY(double y) {
		lastY = y;
	}
}
