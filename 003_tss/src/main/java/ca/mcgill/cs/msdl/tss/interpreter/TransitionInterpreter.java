/*
 * Turns a stroke drawn between two states into a transition. A stroke drawn from empty space onto
 * a state marks that state as the default one. The sheet is taken from the attached object in
 * handleNewStroke, and handleSingleStroke does nothing until it is set.
 */
package ca.mcgill.cs.msdl.tss.interpreter;

import ca.mcgill.cs.msdl.tss.TSSSheet;
import ca.mcgill.cs.msdl.tss.objects.State;

import edu.berkeley.guir.lib.satin.Sheet;
import edu.berkeley.guir.lib.satin.event.NewStrokeEvent;
import edu.berkeley.guir.lib.satin.event.SingleStrokeEvent;
import edu.berkeley.guir.lib.satin.interpreter.InterpreterImpl;
import edu.berkeley.guir.lib.satin.stroke.TimedStroke;

import javax.swing.JOptionPane;

/**
 * This class defines a transition
 * interpreter for the TSS application.
 */

public class TransitionInterpreter extends InterpreterImpl {
    TSSSheet _sheet;

    public void handleNewStroke(NewStrokeEvent evt) {
	if (_sheet == null) {
	    Sheet newSheet = getAttachedGraphicalObject().getSheet();
	    if (newSheet instanceof TSSSheet) {
		_sheet = (TSSSheet)newSheet;
	    }
	}
    }

    public void handleSingleStroke(SingleStrokeEvent evt) {
	if (_sheet == null) {
	    return;
	}

	State stateA, stateB;
	TimedStroke stk = evt.getStroke();

	// Strokes whose start point equals their end point, such as taps, are ignored.
	if (stk.getStartPoint2D(12).equals(stk.getEndPoint2D(12))) {
	    return;
	}

	stateA = _sheet.getState(stk.getStartPoint2D(12));
	stateB = _sheet.getState(stk.getEndPoint2D(12));
	if ((stateA == null) || (stateB == null)) {

            // Starting off any state and ending on one asks for a default state. If one already
            // exists, the user must answer Yes to replace it; any other answer keeps the old
            // default and leaves the event unconsumed.
            if ((stateA == null) && (stateB != null)) {
	      boolean setToDef = true;
              if (_sheet.hasDefaultState()) {
		int ans = JOptionPane.showConfirmDialog(_sheet,
	    	    "A statechart diagram cannot have more than one default state.\n\n" +
                    "Do you want to make this state the new default state?",
		    "Default State exists",
		    JOptionPane.YES_NO_OPTION);
	        setToDef = (ans == JOptionPane.YES_OPTION);
	      }
              
	      if (setToDef) {
                stateB.setDefault(true);
                evt.setConsumed(true);
                _sheet.setDefaultState(stateB);
              }
	      return;
	    }
        
	    // Both ends off any state, or a start on a state with the end outside, does nothing.
	    return;
	}
	// stateA and stateB can be the same state when both ends fall inside it.
	_sheet.addTransition(stateA, stateB);
	
	evt.setConsumed(true);
    }

    public Object clone() {
	return new TransitionInterpreter();
    }
}
