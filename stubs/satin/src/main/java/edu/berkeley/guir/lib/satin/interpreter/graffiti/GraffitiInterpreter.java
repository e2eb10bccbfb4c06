// Stand-in for SATIN's edu.berkeley.guir.lib.satin.interpreter.graffiti.GraffitiInterpreter (SATIN is served by no
// registry here). The letter shapes in letters.gsa beside it are the stand-in's own.
package edu.berkeley.guir.lib.satin.interpreter.graffiti;

import edu.berkeley.guir.lib.satin.interpreter.rubine.RubineInterpreter;
import edu.berkeley.guir.lib.satin.recognizer.Classification;
import edu.berkeley.guir.lib.satin.stroke.StrokeLib;
import edu.berkeley.guir.lib.satin.stroke.TimedStroke;

/** Reads each stroke as one single-stroke letter: a to z, "/", "[", "]", or "dot" for a tap. */
public class GraffitiInterpreter extends RubineInterpreter {

	public GraffitiInterpreter() {
		super("edu/berkeley/guir/lib/satin/interpreter/graffiti/letters.gsa");
	}

	protected Classification classify(TimedStroke stroke) {
		return StrokeLib.isTap(stroke) ? new Classification("dot", 1) : super.classify(stroke);
	}
}
