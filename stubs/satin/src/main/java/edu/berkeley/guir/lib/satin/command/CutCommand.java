// Stand-in for SATIN's edu.berkeley.guir.lib.satin.command.CutCommand (SATIN is served by no registry here).
package edu.berkeley.guir.lib.satin.command;

import java.util.Iterator;

import edu.berkeley.guir.lib.satin.objects.GraphicalObject;

/** Copies graphical objects to the clipboard and deletes them. */
public class CutCommand extends DeleteCommand {

	public CutCommand(Iterator iter) {
		while (iter.hasNext()) {
			addGraphicalObject((GraphicalObject)iter.next());
		}
	}

	public void run() {
		CopyCommand.copy(gobToParent.keySet());
		super.run();
	}
}
