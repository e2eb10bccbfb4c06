/*
 * Lets the user retype the label of a state or transition in a Swing input dialog, and puts the
 * earlier label back on undo. run saves the current label in _oldValue before showing the dialog.
 * undo restores that label and clears the saved value. redo simply calls run again, so it prompts
 * the user once more instead of replaying the earlier text.
 */
package ca.mcgill.cs.msdl.tss.commands;

import ca.mcgill.cs.msdl.tss.TSSSheet;
import ca.mcgill.cs.msdl.tss.objects.State;
import ca.mcgill.cs.msdl.tss.objects.Transition;

import edu.berkeley.guir.lib.satin.command.CommandImpl;
import edu.berkeley.guir.lib.satin.objects.GraphicalObject;

import javax.swing.JOptionPane;

/**
 * Implements the Edit Command for
 * the TSS application.
 */

public class TSSEditCommand extends CommandImpl {
    protected TSSSheet _sheet;
    protected GraphicalObject _gob;
    /**
     * Stays null until run has saved a label, and undo restores only a non-null value, so undo
     * without an earlier run leaves the label as it is.
     */
    protected String _oldValue = null;

    public TSSEditCommand(TSSSheet sheet, GraphicalObject gob) {
	_sheet = sheet;
	_gob = gob;
    }

    public boolean canRedo() {
	return true;
    }

    public boolean canUndo() {
	return true;
    }
    
    /**
     * Redos the command.
     */ 
    public void redo() {
	run();
    }

    /**
     * Undoes the command.
     */ 
    public void undo() {
	if (_gob instanceof State) {
	    State state = (State)_gob;
	    if (_oldValue != null) {
		state.setLabel(_oldValue);
	    }
	} else if (_gob instanceof Transition) {
	    Transition trans = (Transition)_gob;
	    if (_oldValue != null) {
		trans.setLabel(_oldValue);
	    }
	}
	// Clearing the saved label makes a second undo in a row do nothing.
	_oldValue = null;
    }

    /**
     * Executes the command.
     */ 
    protected void run() {
	if (_sheet == null) {
	    // With no sheet given, the object's own sheet is used; it is the parent component of the
	    // dialog.
	    _sheet = (TSSSheet)_gob.getSheet();
	}

	if (_gob instanceof State) {
	    State state = (State)_gob;
	    // The old label is saved even if the user then cancels, in which case undo just sets the
	    // same text again.
	    _oldValue = state.getLabel();
 	    String str = JOptionPane.showInputDialog(_sheet, "Edit Label", 
						     state.getLabel());
	    // showInputDialog returns null on cancel, which leaves the label unchanged.
	    if (str != null) {
		state.setLabel(str);
	    }
	} else if (_gob instanceof Transition) {
	    Transition trans = (Transition)_gob;
	    _oldValue = trans.getLabel();
	    String str = JOptionPane.showInputDialog(_sheet, "Edit Label", 
						     trans.getLabel());
	    if (str != null) {
		trans.setLabel(str);
	    }
	}
    }

}
