// Stand-in for SATIN's edu.berkeley.guir.lib.satin.command.CommandImpl (SATIN is served by no registry here).
package edu.berkeley.guir.lib.satin.command;

/** A command that the command queue runs, and may undo and redo. */
public abstract class CommandImpl {

	public boolean canUndo() {
		return false;
	}

	public boolean canRedo() {
		return false;
	}

	public void undo() {
	}

	public void redo() {
		run();
	}

	protected abstract void run();
}
