/*
 * Selects the object under a tap. selectClosestGob stores the stroke in _stroke, and
 * getSelectCandidate then reads that field, so the candidate lookup depends on being called after
 * the stroke is stored. Only taps are considered, and the first matching object has its selection
 * toggled.
 */
package ca.mcgill.cs.msdl.tss.interpreter;

import edu.berkeley.guir.lib.satin.event.StrokeEvent;
import edu.berkeley.guir.lib.satin.interpreter.commands.HoldSelectInterpreter;
import edu.berkeley.guir.lib.satin.objects.GraphicalObject;
import edu.berkeley.guir.lib.satin.objects.GraphicalObjectCollection;
import edu.berkeley.guir.lib.satin.stroke.StrokeLib;
import edu.berkeley.guir.lib.satin.stroke.TimedStroke;

/** 
 * This interpreter selects single
 * graphical objects when the user
 * taps the pad on top of them.
 */
public class TSSHoldSelectInterpreter extends HoldSelectInterpreter {
    TimedStroke _stroke;
    
    protected boolean selectClosestGob(StrokeEvent lastEvent) {
	boolean selected = false;
	_stroke = lastEvent.getStroke();
	if (StrokeLib.isTap(_stroke)) {
	    GraphicalObjectCollection gobcol = _stroke.getParentGroup();
	    GraphicalObject selgob = this.getSelectCandidate(gobcol);
	    if (selgob != null) {
		// Besides toggling the selection, this sets the inherited flags didToggle and
		// isConsumingEvents.
		selected = toggleSelectGraphicalObject(selgob);
		didToggle = true;
		isConsumingEvents = true;
	    }
	}
	
	return selected;
    }

    protected GraphicalObject getSelectCandidate(GraphicalObjectCollection gobcol) {	
	int i;
	GraphicalObject gob;
	// Objects are checked in the collection's order, and the first whose shape contains the tap's
	// end point wins, not the nearest one. The method returns null when nothing matches or the
	// group is empty.
	for (i = 0; i < gobcol.numElements(); i++) {
	    gob = gobcol.get(i);
	    if (gob.shapeContains(12, 
				  _stroke.getEndPoint2D(12))) {
		return gob;
	    }
	}
	return null;
    }
}
