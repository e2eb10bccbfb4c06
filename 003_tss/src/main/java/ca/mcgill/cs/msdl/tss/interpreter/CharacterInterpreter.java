/*
 * Turns small strokes recognized as Graffiti characters into label text. On a state, a valid
 * character is appended to that state's label. Elsewhere, the stroke's start point is looked up as
 * a transition, and the character goes onto that transition's label. If no transition is found
 * there, the stroke is kept on the sheet as plain ink. The sheet is taken from the attached object
 * on a new stroke, and the branch for anything other than a state relies on it having been set by
 * then.
 */
package ca.mcgill.cs.msdl.tss.interpreter;

import ca.mcgill.cs.msdl.tss.TSSSheet;
import ca.mcgill.cs.msdl.tss.objects.State;
import ca.mcgill.cs.msdl.tss.objects.Transition;

import edu.berkeley.guir.lib.satin.Sheet;
import edu.berkeley.guir.lib.satin.event.NewStrokeEvent;
import edu.berkeley.guir.lib.satin.event.SingleStrokeEvent;
import edu.berkeley.guir.lib.satin.interpreter.graffiti.GraffitiInterpreter;
import edu.berkeley.guir.lib.satin.objects.GraphicalObject;
import edu.berkeley.guir.lib.satin.recognizer.Classification;
import edu.berkeley.guir.lib.satin.stroke.TimedStroke;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * This class implements a character recognizer
 * for the TSS application.
 */

public class CharacterInterpreter extends GraffitiInterpreter {
    /**
     * A stroke whose bounding box area (width times height) is above this is not treated as a
     * letter: for example, 50 by 50 gives 2500 and is ignored, while 40 by 40 gives 1600 and is
     * handled.
     */
    protected static final int MAX_LETTER_ABS_AREA = 2000;
    protected TSSSheet _sheet;

    public void handleNewStroke(NewStrokeEvent evt) {
	if (_sheet == null) {
	    Sheet newSheet = getAttachedGraphicalObject().getSheet();
	    if (newSheet instanceof TSSSheet) {
		_sheet = (TSSSheet)newSheet;
	    }
	}
    }

    /**
     * Called when a single stroke event is
     * created.
     */
    protected void handleSingleStroke(SingleStrokeEvent evt, Classification c) {
	GraphicalObject gob = this.getAttachedGraphicalObject();
	TimedStroke stk = evt.getStroke();

	Rectangle2D bds = stk.getBounds2D(12);
	// Returns without consuming the event.
	if ((bds.getWidth() * bds.getHeight()) > MAX_LETTER_ABS_AREA) {
	    return;
	}

	String str = (String)c.getFirstKey();
      	// The recognizer's "dot" class becomes "." so that validCharacter can accept it.
      	if (str.equals("dot")) {
	    str = ".";
	}

	if (gob instanceof State) {
	    State state = (State)gob;
	    if (this.validCharacter(str)) {
		state.appendLabel(str);
		evt.setConsumed();
	    }
	} else {
	    Point2D start_point = stk.getStartPoint2D(12);
	    Transition trans = _sheet.getTransition(start_point);
	    if (trans != null) {
		System.out.println("found trans");
		if (this.validCharacter(str)) {
		    trans.appendLabel(str);
		    evt.setConsumed();
		}
	    } else {
		System.out.println("didn't find trans");
		// With no transition under the start point, the stroke itself is added to the sheet, its
		// bounds are copied from the stroke, and the event is consumed whatever character was
		// recognized.
		gob = _sheet.addToFront(stk, 5);
		
		gob.setBoundingPoints2D(12, 
					stk.getBoundingPoints2D(12));
		evt.setConsumed();
	    }
	}
    }

    /**
     * Returns true if str is a valid character.
     *
     * @param str the string to check for validity.
     */
    protected boolean validCharacter(String str) {
	// Accepts only one character from a to z, '.', '/', '[' or ']': for example, "q" passes, while
	// "Q" and "ab" fail.
	if (str.length() > 1) {
	    return false;
	}
	boolean valid = false;
	char ch = str.charAt(0);
	if (((ch >= 'a') && (ch <= 'z')) ||
	    ((ch == '.') || (ch == '/')) ||
	    ((ch == '[') || (ch == ']'))) {
	    valid = true;
	}
	return valid;
    }

}
