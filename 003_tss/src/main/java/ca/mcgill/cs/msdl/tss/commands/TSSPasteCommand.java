package ca.mcgill.cs.msdl.tss.commands;

import ca.mcgill.cs.msdl.tss.TSSSheet;
import ca.mcgill.cs.msdl.tss.objects.State;
import ca.mcgill.cs.msdl.tss.objects.Transition;

import edu.berkeley.guir.lib.satin.command.CommandImpl;
import edu.berkeley.guir.lib.satin.command.CopyCommand;
import edu.berkeley.guir.lib.satin.objects.GraphicalObject;
import edu.berkeley.guir.lib.satin.objects.GraphicalObjectImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements the Paste Command for the TSS
 * application: a pasted state is a new state of
 * the sheet, with its own ID, label and
 * interpreters.
 */

public class TSSPasteCommand extends CommandImpl {
    protected TSSSheet _sheet;
    /** The pasted objects; redo puts the same ones back. */
    protected List _pasted = new ArrayList();

    public TSSPasteCommand(TSSSheet sheet) {
	_sheet = sheet;
    }

    public boolean canUndo() {
	return true;
    }

    public boolean canRedo() {
	return true;
    }

    /**
     * Copies the clipboard a little below and to the right. A transition is
     * pasted only when both its states are, between their copies.
     */
    protected void run() {
	Map copies = new HashMap();
	List transitions = new ArrayList();
	_pasted.clear();
	Iterator iter = CopyCommand.getClipboard().iterator();
	while (iter.hasNext()) {
	    GraphicalObject gob = (GraphicalObject)iter.next();
	    if (gob instanceof Transition) {
		transitions.add(gob);
		continue;
	    }
	    GraphicalObject copy;
	    if (gob instanceof State) {
		State state = new State(_sheet);
		state.setStrokePolygon(((State)gob).getStrokePolygon());
		state.setLabel(((State)gob).getLabel());
		copies.put(new Long(((State)gob).getUniqueID()), state);
		copy = state;
	    } else {
		copy = ((GraphicalObjectImpl)gob).clone();
	    }
	    copy.moveBy(0, 20, 20);
	    _pasted.add(copy);
	}
	iter = transitions.iterator();
	while (iter.hasNext()) {
	    Transition trans = (Transition)iter.next();
	    State source = (State)copies.get(new Long(trans.getSource().getUniqueID()));
	    State target = (State)copies.get(new Long(trans.getTarget().getUniqueID()));
	    if (source != null && target != null) {
		Transition copy = new Transition(_sheet, source, target);
		copy.setLabel(trans.getLabel());
		_pasted.add(copy);
	    }
	}
	redo();
    }

    public void redo() {
	Iterator iter = _pasted.iterator();
	while (iter.hasNext()) {
	    GraphicalObject gob = (GraphicalObject)iter.next();
	    if (gob instanceof State) {
		_sheet.addState((State)gob);
	    } else if (gob instanceof Transition) {
		_sheet.addTransition((Transition)gob);
	    } else {
		_sheet.add(gob);
	    }
	}
    }

    public void undo() {
	new TSSDeleteCommand(_sheet, _pasted.iterator()).run();
    }
}
