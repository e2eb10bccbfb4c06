// Stand-in for SATIN's command subsystem (SATIN is served by no registry here).
package edu.berkeley.guir.lib.satin.command;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import edu.berkeley.guir.lib.satin.objects.GraphicalObject;

/** The selected graphical objects. */
public class CommandSubsystem {
	private final Set<GraphicalObject> selected = new LinkedHashSet<GraphicalObject>();

	/** The selected objects, in the order they were selected. */
	public Iterator getSelected() {
		return new ArrayList<GraphicalObject>(selected).iterator();
	}

	/** @return whether the object is selected now */
	public boolean toggle(GraphicalObject gob) {
		if (selected.remove(gob)) {
			return false;
		}
		return selected.add(gob);
	}

	public void select(GraphicalObject gob) {
		selected.add(gob);
	}

	public void deselect(GraphicalObject gob) {
		selected.remove(gob);
	}

	public void clear() {
		selected.clear();
	}
}
