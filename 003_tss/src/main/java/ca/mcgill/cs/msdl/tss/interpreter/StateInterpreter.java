/*
 * Recognizes rectangle gestures and turns them into states on the sheet. Single strokes are passed
 * to an inner Rubine recognizer loaded from "rectangles.gsa". Because that inner class is not
 * static, it adds states through the outer _sheet, which handleNewStroke fills in from the
 * attached object's sheet.
 */
package ca.mcgill.cs.msdl.tss.interpreter;

import ca.mcgill.cs.msdl.tss.TSSSheet;

import edu.berkeley.guir.lib.satin.Sheet;
import edu.berkeley.guir.lib.satin.event.NewStrokeEvent;
import edu.berkeley.guir.lib.satin.event.SingleStrokeEvent;
import edu.berkeley.guir.lib.satin.interpreter.InterpreterImpl;
import edu.berkeley.guir.lib.satin.interpreter.rubine.RubineInterpreter;
import edu.berkeley.guir.lib.satin.recognizer.Classification;
import edu.berkeley.guir.lib.satin.stroke.TimedStroke;

/**
 * This class implements a state recognizer
 * for the TSS appication.
 */

public class StateInterpreter extends InterpreterImpl {
    protected RubineInterpreter _intrp;
    protected TSSSheet _sheet;

    public StateInterpreter() {
	_intrp = new StateRubineInterpreter("rectangles.gsa");
	this.setName("State Interpreter");
    }

    public void handleNewStroke(NewStrokeEvent evt) {
	if (_sheet == null) {
	    Sheet newSheet = getAttachedGraphicalObject().getSheet();
	    if (newSheet instanceof TSSSheet) {
		_sheet = (TSSSheet)newSheet;
	    }
	}
    }

    public void handleSingleStroke(SingleStrokeEvent evt) {
	_intrp.handleSingleStroke(evt);
    }
    
    /**
     * The clone starts with no sheet and finds it again on its next new stroke.
     */
    public Object clone() {
	return new StateInterpreter();
    }

    class StateRubineInterpreter extends RubineInterpreter {
	public StateRubineInterpreter(String fileName) {
	    super(fileName);
	    this.setConfidence(0.87);
	}
	
	protected void handleSingleStroke(SingleStrokeEvent evt, Classification c) {
	    TimedStroke stk = evt.getStroke();
	    // Strokes shorter than 20 units are ignored and not consumed, so taps and small marks
	    // never become states.
	    if (stk.getLength2D(12) < 20) {
		return;
	    }

	    String str = (String)c.getFirstKey();
	    // Any class name starting with "Rectangle" counts as a state gesture.
	    if (str.startsWith("Rectangle")) {
		_sheet.addState(stk);
 		this.getAttachedGraphicalObject();
		evt.setConsumed();
	    }
	}

	/**
	 * The clone is rebuilt from the same gesture file name.
	 */
	public Object clone() {
	    return new StateRubineInterpreter(this.getFileName());
	}
    }
}
