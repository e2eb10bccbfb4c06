// Stand-in for SATIN's edu.berkeley.guir.lib.satin.interpreter.Interpreter (SATIN is served by no registry here).
package edu.berkeley.guir.lib.satin.interpreter;

import edu.berkeley.guir.lib.satin.event.NewStrokeEvent;
import edu.berkeley.guir.lib.satin.event.SingleStrokeEvent;
import edu.berkeley.guir.lib.satin.event.UpdateStrokeEvent;
import edu.berkeley.guir.lib.satin.objects.GraphicalObject;

/** Takes the strokes drawn on the graphical object it is attached to, with the buttons it accepts. */
public interface Interpreter {
	void setAcceptLeftButton(boolean accept);

	void setAcceptMiddleButton(boolean accept);

	void setAcceptRightButton(boolean accept);

	/** @param button a java.awt.event.MouseEvent button number */
	boolean accepts(int button);

	void setAttachedGraphicalObject(GraphicalObject gob);

	GraphicalObject getAttachedGraphicalObject();

	void handleNewStroke(NewStrokeEvent evt);

	void handleUpdateStroke(UpdateStrokeEvent evt);

	void handleSingleStroke(SingleStrokeEvent evt);
}
