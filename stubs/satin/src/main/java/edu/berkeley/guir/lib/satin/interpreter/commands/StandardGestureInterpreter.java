// Stand-in for SATIN's edu.berkeley.guir.lib.satin.interpreter.commands.StandardGestureInterpreter (SATIN is served by no registry here).
package edu.berkeley.guir.lib.satin.interpreter.commands;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import edu.berkeley.guir.lib.satin.SatinConstants;
import edu.berkeley.guir.lib.satin.Sheet;
import edu.berkeley.guir.lib.satin.command.CopyCommand;
import edu.berkeley.guir.lib.satin.command.DeleteCommand;
import edu.berkeley.guir.lib.satin.event.SingleStrokeEvent;
import edu.berkeley.guir.lib.satin.interpreter.InterpreterImpl;
import edu.berkeley.guir.lib.satin.interpreter.rubine.RubineInterpreter;
import edu.berkeley.guir.lib.satin.objects.GraphicalObject;
import edu.berkeley.guir.lib.satin.objects.GraphicalObjectCollection;
import edu.berkeley.guir.lib.satin.stroke.TimedStroke;

/** Gestures for the view and the commands; its recognizer intrp calls the handle methods. */
public class StandardGestureInterpreter extends InterpreterImpl {
	protected RubineInterpreter intrp;

	public void handleSingleStroke(SingleStrokeEvent evt) {
		intrp.handleSingleStroke(evt);
	}

	private Sheet sheet() {
		return getAttachedGraphicalObject().getSheet();
	}

	/** Shows the part of the sheet that the gesture encloses. */
	protected void handleViewPort(String name, TimedStroke stk) {
		Sheet sheet = sheet();
		Rectangle2D b = stk.getBounds2D(0);
		double scale = Math.min(sheet.getWidth() / b.getWidth(), sheet.getHeight() / b.getHeight());
		AffineTransform view = AffineTransform.getScaleInstance(scale, scale);
		view.translate(-b.getX(), -b.getY());
		sheet.setTransform(view);
	}

	/** Moves the view so that the middle of the gesture is in the middle of the sheet. */
	protected void handleCenter(TimedStroke stk) {
		Sheet sheet = sheet();
		double scale = sheet.getTransform().getScaleX();
		AffineTransform view = AffineTransform.getTranslateInstance(sheet.getWidth() / 2.0, sheet.getHeight() / 2.0);
		view.scale(scale, scale);
		view.translate(-stk.getBounds2D(0).getCenterX(), -stk.getBounds2D(0).getCenterY());
		sheet.setTransform(view);
	}

	protected void handleCopy(TimedStroke stk) {
		SatinConstants.cmdqueue.doCommand(new CopyCommand(SatinConstants.cmdsubsys.getSelected()));
	}

	protected void handleDelete(TimedStroke stk) {
		GraphicalObject gob = getGraphicalObjectCenteredAt(stk);
		if (gob != null && gob != getAttachedGraphicalObject()) {
			DeleteCommand command = new DeleteCommand();
			command.addGraphicalObject(gob);
			SatinConstants.cmdqueue.doCommand(command);
		}
	}

	protected void handleUndo(TimedStroke stk) {
		if (SatinConstants.cmdqueue.canUndo()) {
			SatinConstants.cmdqueue.undo();
		}
	}

	protected void handleRedo(TimedStroke stk) {
		if (SatinConstants.cmdqueue.canRedo()) {
			SatinConstants.cmdqueue.redo();
		}
	}

	/** The front-most object under the middle of the stroke, or null. */
	protected GraphicalObject getGraphicalObjectCenteredAt(TimedStroke stk) {
		Rectangle2D b = stk.getBounds2D(0);
		Point2D center = new Point2D.Double(b.getCenterX(), b.getCenterY());
		GraphicalObjectCollection gobs = sheet().getObjects();
		for (int i = gobs.numElements() - 1; i >= 0; i--) {
			if (gobs.get(i).shapeContains(0, center)) {
				return gobs.get(i);
			}
		}
		return null;
	}
}
