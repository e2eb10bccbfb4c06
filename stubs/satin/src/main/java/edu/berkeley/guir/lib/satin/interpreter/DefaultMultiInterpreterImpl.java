// Stand-in for SATIN's edu.berkeley.guir.lib.satin.interpreter.DefaultMultiInterpreterImpl (SATIN is served by no registry here).
package edu.berkeley.guir.lib.satin.interpreter;

import java.util.ArrayList;
import java.util.List;

import edu.berkeley.guir.lib.satin.event.NewStrokeEvent;
import edu.berkeley.guir.lib.satin.event.SingleStrokeEvent;
import edu.berkeley.guir.lib.satin.event.UpdateStrokeEvent;
import edu.berkeley.guir.lib.satin.objects.GraphicalObject;

/** Hands each stroke event to its interpreters in the order they were added, until one consumes it. */
public class DefaultMultiInterpreterImpl extends InterpreterImpl implements MultiInterpreter {
	private final List<Interpreter> interpreters = new ArrayList<Interpreter>();

	public void add(Interpreter interpreter) {
		interpreters.add(interpreter);
		interpreter.setAttachedGraphicalObject(getAttachedGraphicalObject());
	}

	public void setAttachedGraphicalObject(GraphicalObject gob) {
		super.setAttachedGraphicalObject(gob);
		for (Interpreter interpreter : interpreters) {
			interpreter.setAttachedGraphicalObject(gob);
		}
	}

	public void handleNewStroke(NewStrokeEvent evt) {
		for (Interpreter interpreter : interpreters) {
			if (interpreter.accepts(evt.getButton()) && !evt.isConsumed()) {
				interpreter.handleNewStroke(evt);
			}
		}
	}

	public void handleUpdateStroke(UpdateStrokeEvent evt) {
		for (Interpreter interpreter : interpreters) {
			if (interpreter.accepts(evt.getButton()) && !evt.isConsumed()) {
				interpreter.handleUpdateStroke(evt);
			}
		}
	}

	public void handleSingleStroke(SingleStrokeEvent evt) {
		for (Interpreter interpreter : interpreters) {
			if (interpreter.accepts(evt.getButton()) && !evt.isConsumed()) {
				interpreter.handleSingleStroke(evt);
			}
		}
	}
}
