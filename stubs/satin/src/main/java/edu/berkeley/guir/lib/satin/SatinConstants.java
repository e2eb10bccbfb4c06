// Stand-in for SATIN's edu.berkeley.guir.lib.satin.SatinConstants (SATIN is served by no registry here).
package edu.berkeley.guir.lib.satin;

import edu.berkeley.guir.lib.satin.command.CommandQueue;
import edu.berkeley.guir.lib.satin.command.CommandSubsystem;

/** The program-wide command queue (undo and redo) and the selection. */
public interface SatinConstants {
	CommandQueue cmdqueue = new CommandQueue();
	CommandSubsystem cmdsubsys = new CommandSubsystem();
}
