// Stand-in for SATIN's edu.berkeley.guir.lib.satin.command.CopyCommand (SATIN is served by no registry here).
package edu.berkeley.guir.lib.satin.command;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import edu.berkeley.guir.lib.satin.objects.GraphicalObject;
import edu.berkeley.guir.lib.satin.objects.GraphicalObjectImpl;

/** Puts copies of graphical objects on the clipboard that a paste reads. */
public class CopyCommand extends CommandImpl {
	static List<GraphicalObject> clipboard = new ArrayList<GraphicalObject>();
	private final List<GraphicalObject> gobs = new ArrayList<GraphicalObject>();

	public CopyCommand(Iterator iter) {
		while (iter.hasNext()) {
			gobs.add((GraphicalObject)iter.next());
		}
	}

	protected void run() {
		copy(gobs);
	}

	/** The copies that the last copy or cut put on the clipboard. */
	public static List<GraphicalObject> getClipboard() {
		return clipboard;
	}

	public static void copy(Iterable gobs) {
		clipboard = new ArrayList<GraphicalObject>();
		for (Object gob : gobs) {
			if (gob instanceof GraphicalObjectImpl) {
				clipboard.add(((GraphicalObjectImpl)gob).clone());
			}
		}
	}
}
