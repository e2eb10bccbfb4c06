// Stand-in for SATIN's edu.berkeley.guir.lib.satin.command.DeleteCommand (SATIN is served by no registry here).
package edu.berkeley.guir.lib.satin.command;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import edu.berkeley.guir.lib.satin.SatinConstants;
import edu.berkeley.guir.lib.satin.Sheet;
import edu.berkeley.guir.lib.satin.objects.GraphicalObject;

/** Removes graphical objects from their sheets; undo puts them back. */
public class DeleteCommand extends CommandImpl {
	/** Each object to delete and the sheet it was on. */
	protected Map gobToParent = new LinkedHashMap();

	public DeleteCommand() {
	}

	public void addGraphicalObject(GraphicalObject gob) {
		gobToParent.put(gob, gob.getSheet());
	}

	public void run() {
		for (Iterator iter = gobToParent.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry)iter.next();
			if (entry.getValue() != null) {
				((Sheet)entry.getValue()).remove((GraphicalObject)entry.getKey());
			}
			SatinConstants.cmdsubsys.deselect((GraphicalObject)entry.getKey());
		}
	}

	public boolean canUndo() {
		return true;
	}

	public boolean canRedo() {
		return true;
	}

	public void undo() {
		for (Iterator iter = gobToParent.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry)iter.next();
			if (entry.getValue() != null) {
				((Sheet)entry.getValue()).add((GraphicalObject)entry.getKey());
			}
		}
	}
}
