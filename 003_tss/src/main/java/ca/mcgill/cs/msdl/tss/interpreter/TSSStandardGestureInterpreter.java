/*
 * Maps recognized command gestures to actions. Delete, cut, paste and edit go through TSS commands
 * tied to the sheet and are run on the shared command queue. The inner Rubine recognizer
 * classifies each stroke, drops short ones, and picks a handler from the start of the class name.
 * Viewport, center, copy, undo and redo use the inherited handlers.
 */
package ca.mcgill.cs.msdl.tss.interpreter;

import ca.mcgill.cs.msdl.tss.TSSSheet;
import ca.mcgill.cs.msdl.tss.commands.TSSCutCommand;
import ca.mcgill.cs.msdl.tss.commands.TSSDeleteCommand;
import ca.mcgill.cs.msdl.tss.commands.TSSEditCommand;
import ca.mcgill.cs.msdl.tss.commands.TSSPasteCommand;

import edu.berkeley.guir.lib.satin.SatinConstants;
import edu.berkeley.guir.lib.satin.event.SingleStrokeEvent;
import edu.berkeley.guir.lib.satin.interpreter.commands.StandardGestureInterpreter;
import edu.berkeley.guir.lib.satin.interpreter.rubine.RubineInterpreter;
import edu.berkeley.guir.lib.satin.objects.GraphicalObject;
import edu.berkeley.guir.lib.satin.recognizer.Classification;
import edu.berkeley.guir.lib.satin.stroke.TimedStroke;

/**
 * This class defines a standard gesture
 * interpreter for the TSS application.
 * <P>
 * It adds an Edit command and deletes
 * through the TSS sheet, on top of the
 * <code>StandardGestureInterpreter</code>
 * class.
 */

public class TSSStandardGestureInterpreter extends StandardGestureInterpreter {
    protected TSSSheet _sheet;

    public TSSStandardGestureInterpreter(TSSSheet sheet) {
	// Uses the gesture file "standard.gsa" and no base class.
	this(sheet, "standard.gsa", null);
    }

    public TSSStandardGestureInterpreter(TSSSheet sheet, String filename, Class baseClass) {
	_sheet = sheet;
	intrp = new StandardRubineInterpreter(filename, baseClass);
	this.setName("Standard Gesture Interpreter");
	// Turns off strokes from the middle and left buttons for this interpreter.
	this.setAcceptMiddleButton(false);
	this.setAcceptLeftButton(false);
    }
	
    protected void handleDelete(TimedStroke stk) {
	GraphicalObject gob = getGraphicalObjectCenteredAt(stk);
	// The object under the gesture's center must exist and must not be the object this interpreter
	// is attached to; otherwise nothing is deleted.
	if ((gob != null) && (gob != getAttachedGraphicalObject())) {
	    SatinConstants.cmdqueue.doCommand(new TSSDeleteCommand(_sheet, gob));
	}
    }

    /** Cut and Paste go through the TSS sheet too. */
    protected void handleCut(TimedStroke stk) {
	// Cut acts on the current selection, not on the object under the stroke.
	SatinConstants.cmdqueue.doCommand(new TSSCutCommand(_sheet, SatinConstants.cmdsubsys.getSelected()));
    }

    protected void handlePaste(TimedStroke stk) {
	SatinConstants.cmdqueue.doCommand(new TSSPasteCommand(_sheet));
    }

    protected void handleEdit(TimedStroke stk) {
	GraphicalObject gob = getGraphicalObjectCenteredAt(stk);
	// Uses the same target rule as delete: an existing object that is not the attached one.
	if ((gob != null) && (gob != getAttachedGraphicalObject())) {
	    SatinConstants.cmdqueue.doCommand(new TSSEditCommand(_sheet, gob));
	}
    }


    class StandardRubineInterpreter extends RubineInterpreter {
	public StandardRubineInterpreter(String fileName, Class baseClass) {
	    super(fileName, baseClass, false);
	}
	
	protected void handleSingleStroke(SingleStrokeEvent evt, Classification c) {
	    String str = (String)c.getFirstKey();
	    TimedStroke stk = evt.getStroke();
        
	    // Whitespace is trimmed before the prefix checks.
	    str = str.trim();

	    // Strokes shorter than 20 units return before any dispatch and stay unconsumed.
	    if (stk.getLength2D(12) < 20) {
		 return;
	    }

	    // The first prefix that matches wins. A class name that matches none of them leaves the
	    // event unconsumed.
	    if (str.startsWith("ViewPort")) {
		handleViewPort(str, stk);
		evt.setConsumed("Viewport");
	    } else if (str.startsWith("Center")) {
		handleCenter(stk);
		evt.setConsumed("Center");
	    } else if (str.startsWith("Copy")) {
		handleCopy(stk);
		evt.setConsumed("Copy");
	    } else if (str.startsWith("Cut")) {
		handleCut(stk);
		evt.setConsumed("Cut");
	    } else if (str.startsWith("Paste")) {
		handlePaste(stk);
		evt.setConsumed("Paste");
	    } else if (str.startsWith("Delete")) {
		handleDelete(stk);
		evt.setConsumed("Delete");
	    } else if (str.startsWith("Undo")) {
		handleUndo(stk);
		evt.setConsumed("Undo");
	    } else if (str.startsWith("Redo")) {
		handleRedo(stk);
		evt.setConsumed("Redo");
	    } else if (str.startsWith("Edit")) {
		handleEdit(stk);
		evt.setConsumed("edit");
	    }    
	}

	public Object clone() {
	    // The clone reuses the same gesture file and base class.
	    return new StandardRubineInterpreter(this.getFileName(), baseClass);
	}
    }	
}
