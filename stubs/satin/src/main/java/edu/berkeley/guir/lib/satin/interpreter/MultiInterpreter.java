// Stand-in for SATIN's edu.berkeley.guir.lib.satin.interpreter.MultiInterpreter (SATIN is served by no registry here).
package edu.berkeley.guir.lib.satin.interpreter;

/** Interpreters tried in turn. */
public interface MultiInterpreter extends Interpreter {
	void add(Interpreter interpreter);
}
