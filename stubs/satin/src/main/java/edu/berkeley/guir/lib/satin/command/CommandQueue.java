// Stand-in for SATIN's command queue (SATIN is served by no registry here).
package edu.berkeley.guir.lib.satin.command;

import java.util.ArrayDeque;
import java.util.Deque;

/** Runs commands and keeps those that can be undone, for undo and redo. */
public class CommandQueue {
	private final Deque<CommandImpl> done = new ArrayDeque<CommandImpl>();
	private final Deque<CommandImpl> undone = new ArrayDeque<CommandImpl>();

	public void doCommand(CommandImpl command) {
		command.run();
		if (command.canUndo()) {
			done.push(command);
			undone.clear();
		}
	}

	public boolean canUndo() {
		return !done.isEmpty();
	}

	public boolean canRedo() {
		return !undone.isEmpty();
	}

	/** @throws java.util.NoSuchElementException when there is nothing to undo */
	public void undo() {
		CommandImpl command = done.pop();
		command.undo();
		if (command.canRedo()) {
			undone.push(command);
		}
	}

	/** @throws java.util.NoSuchElementException when there is nothing to redo */
	public void redo() {
		CommandImpl command = undone.pop();
		command.redo();
		done.push(command);
	}
}
