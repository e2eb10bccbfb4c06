// Stand-in for SATIN's edu.berkeley.guir.lib.satin.command.PasteCommand (SATIN is served by no registry here).
package edu.berkeley.guir.lib.satin.command;

import java.util.ArrayList;
import java.util.List;

import edu.berkeley.guir.lib.satin.Sheet;
import edu.berkeley.guir.lib.satin.objects.GraphicalObject;
import edu.berkeley.guir.lib.satin.objects.GraphicalObjectImpl;

/** Adds copies of the clipboard to a sheet, a little below and to the right. */
public class PasteCommand extends CommandImpl {
	private final Sheet sheet;
	private final List<GraphicalObject> pasted = new ArrayList<GraphicalObject>();

	public PasteCommand(Sheet sheet) {
		this.sheet = sheet;
	}

	protected void run() {
		pasted.clear();
		for (GraphicalObject gob : CopyCommand.clipboard) {
			GraphicalObject copy = ((GraphicalObjectImpl)gob).clone();
			copy.moveBy(0, 20, 20);
			pasted.add(sheet.add(copy));
		}
	}

	public boolean canUndo() {
		return true;
	}

	public boolean canRedo() {
		return true;
	}

	public void undo() {
		for (GraphicalObject gob : pasted) {
			sheet.remove(gob);
		}
	}
}
