package ca.mcgill.cs.msdl.tss.commands;

import ca.mcgill.cs.msdl.tss.TSSSheet;

import edu.berkeley.guir.lib.satin.command.CopyCommand;

import java.util.Iterator;

/**
 * Implements the Cut Command for the TSS
 * application: the objects go to the clipboard
 * and leave the sheet as a TSSDeleteCommand
 * deletes them.
 */

public class TSSCutCommand extends TSSDeleteCommand {

    public TSSCutCommand(TSSSheet sheet, Iterator iter) {
	super(sheet, iter);
    }

    public void run() {
	CopyCommand.copy(gobToParent.keySet());
	super.run();
    }
}
