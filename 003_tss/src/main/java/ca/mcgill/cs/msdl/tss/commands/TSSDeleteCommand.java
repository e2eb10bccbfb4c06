package ca.mcgill.cs.msdl.tss.commands;

import ca.mcgill.cs.msdl.tss.TSSSheet;
import ca.mcgill.cs.msdl.tss.objects.State;
import ca.mcgill.cs.msdl.tss.objects.Transition;

import edu.berkeley.guir.lib.satin.command.DeleteCommand;
import edu.berkeley.guir.lib.satin.objects.GraphicalObject;

import java.util.Iterator;
import java.util.Set;

/**
 * This class implements a delete command
 * for the TSS application.
 */

public class TSSDeleteCommand extends DeleteCommand {
    protected TSSSheet _sheet;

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
	
	while (iter.hasNext()) {
	    GraphicalObject gob = (GraphicalObject)iter.next();
	    if (gob instanceof State) {
		_sheet.deleteState((State)gob);
	    } else if (gob instanceof Transition) {
	        _sheet.deleteTransition((Transition)gob);
	    }
	}
	
 	super.run();
    }

}
