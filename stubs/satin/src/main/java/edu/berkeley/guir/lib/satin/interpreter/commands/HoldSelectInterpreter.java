// Stand-in for SATIN's edu.berkeley.guir.lib.satin.interpreter.commands.HoldSelectInterpreter (SATIN is served by no registry here).
package edu.berkeley.guir.lib.satin.interpreter.commands;

import edu.berkeley.guir.lib.satin.SatinConstants;
import edu.berkeley.guir.lib.satin.event.SingleStrokeEvent;
import edu.berkeley.guir.lib.satin.event.StrokeEvent;
import edu.berkeley.guir.lib.satin.interpreter.InterpreterImpl;
import edu.berkeley.guir.lib.satin.objects.GraphicalObject;

/** Selects an object under a stroke; subclasses choose which in selectClosestGob. */
public class HoldSelectInterpreter extends InterpreterImpl {
	protected boolean didToggle;
	protected boolean isConsumingEvents;

	public void handleSingleStroke(SingleStrokeEvent evt) {
		didToggle = false;
		isConsumingEvents = false;
		selectClosestGob(evt);
		if (isConsumingEvents) {
			evt.setConsumed();
		}
	}

	/** @return whether an object was selected; sets isConsumingEvents when the stroke is used up */
	protected boolean selectClosestGob(StrokeEvent lastEvent) {
		return false;
	}

	/** @return whether the object is selected now */
	protected boolean toggleSelectGraphicalObject(GraphicalObject gob) {
		return SatinConstants.cmdsubsys.toggle(gob);
	}
}
