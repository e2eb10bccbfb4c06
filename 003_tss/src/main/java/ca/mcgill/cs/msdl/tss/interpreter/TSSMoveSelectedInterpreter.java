package ca.mcgill.cs.msdl.tss.interpreter;

import ca.mcgill.cs.msdl.tss.objects.Transition;

import edu.berkeley.guir.lib.satin.SatinConstants;
import edu.berkeley.guir.lib.satin.event.NewStrokeEvent;
import edu.berkeley.guir.lib.satin.event.UpdateStrokeEvent;
import edu.berkeley.guir.lib.satin.interpreter.commands.MoveSelectedInterpreter;
import edu.berkeley.guir.lib.satin.objects.GraphicalObject;
import edu.berkeley.guir.lib.satin.stroke.TimedStroke;

import java.awt.geom.Point2D;
import java.util.Iterator;

import javax.swing.JOptionPane;

/** 
 * This class defines a move selected
 * interpreter but does not allow
 * move around transitions.
 */

public class TSSMoveSelectedInterpreter extends MoveSelectedInterpreter {

    /** Whether this drag has already told the user that transitions stay put. */
    private boolean warned;

    public void handleNewStroke(NewStrokeEvent evt) {
	super.handleNewStroke(evt);
	warned = false;
    }

    public void handleUpdateStroke(UpdateStrokeEvent evt) {
	if (isOverSelected()) {
	    TimedStroke stk = evt.getStroke();
	    Point2D pt = stk.getEndPoint2D(12);
	    GraphicalObject gob;
	    Iterator i = SatinConstants.cmdsubsys.getSelected();
	    while (i.hasNext()) {
		gob = (GraphicalObject)i.next();
		// Transitions are never moved. A dialog appears once a drag, on its first update event
		// with a transition selected.
		if (gob instanceof Transition) {
		    if (!warned) {
			warned = true;
			JOptionPane.showMessageDialog(gob.getSheet(),
						  "Cannot move a transition!",
						  "Moving failed",
						  JOptionPane.ERROR_MESSAGE);
		    }
		} else {
		    // Moves by the change since the last recorded point. For example, last x 100 and new x
		    // 112 moves 12 units.
		    gob.moveBy(12, pt.getX() - getLastX(), 
			       pt.getY() - getLastY());
		}

	    }
	    // Updated only after the loop, so every selected object gets the same change.
	    setLastX(pt.getX());
	    setLastY(pt.getY());
	    evt.setConsumed();
	    evt.setShouldRender(false);
	}
    }
}
