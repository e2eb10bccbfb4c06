package ca.mcgill.cs.msdl.tss.commands;

import ca.mcgill.cs.msdl.tss.TSSSheet;
import ca.mcgill.cs.msdl.tss.objects.State;
import ca.mcgill.cs.msdl.tss.objects.Transition;

import edu.berkeley.guir.lib.satin.command.DeleteCommand;
import edu.berkeley.guir.lib.satin.objects.GraphicalObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * This class implements a delete command
 * for the TSS application.
 */

public class TSSDeleteCommand extends DeleteCommand {
    protected TSSSheet _sheet;
    /** Transitions that went with the deleted states. */
    protected List _removedTransitions = new ArrayList();
    /** The default state, when it is one of the deleted states. */
    protected State _defaultState;

    public TSSDeleteCommand(TSSSheet sheet, GraphicalObject gob) {
        _sheet = sheet;
	addGraphicalObject(gob);
    }

    /**
     * Elements of the iterator that are not graphical objects are skipped without error.
     */
    public TSSDeleteCommand(TSSSheet sheet, Iterator iter) {
	_sheet = sheet;
	while (iter.hasNext()) {
            Object obj = iter.next();
            
            if (obj instanceof GraphicalObject) {
                addGraphicalObject((GraphicalObject)obj);
	    }
	}
    }	

    public void run() {
	// The sheet is told about each State and Transition before super.run() removes them. Other
	// graphical objects are handled by super.run() alone.
	Set keys = gobToParent.keySet();
        
	Iterator iter = keys.iterator();
	
	_removedTransitions.clear();
	_defaultState = null;
	while (iter.hasNext()) {
	    GraphicalObject gob = (GraphicalObject)iter.next();
	    if (gob instanceof State) {
		if (((State)gob).isDefault()) _defaultState = (State)gob;
		Iterator trans = _sheet.getTransitions().iterator();
		while (trans.hasNext()) {
		    Object t = trans.next();
		    if (((Transition)t).isAssociated((State)gob)) _removedTransitions.add(t);
		}
		_sheet.deleteState((State)gob);
	    } else if (gob instanceof Transition) {
	        _sheet.deleteTransition((Transition)gob);
	    }
	}
	
 	super.run();
    }

    /**
     * Puts the deleted states and transitions back into the sheet, with the transitions that went
     * with the states, and the default mark.
     */
    public void undo() {
	super.undo();
	Iterator iter = gobToParent.keySet().iterator();
	while (iter.hasNext()) {
	    Object gob = iter.next();
	    if (gob instanceof State) {
		_sheet.addState((State)gob);
	    } else if (gob instanceof Transition) {
		_sheet.addTransition((Transition)gob);
	    }
	}
	iter = _removedTransitions.iterator();
	while (iter.hasNext()) {
	    Transition trans = (Transition)iter.next();
	    if (!_sheet.getTransitions().contains(trans)) _sheet.addTransition(trans);
	}
	if (_defaultState != null) _sheet.setDefaultState(_defaultState);
    }

}
