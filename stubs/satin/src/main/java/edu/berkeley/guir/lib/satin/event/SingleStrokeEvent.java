// Stand-in for SATIN's edu.berkeley.guir.lib.satin.event.SingleStrokeEvent (SATIN is served by no registry here).
package edu.berkeley.guir.lib.satin.event;

import edu.berkeley.guir.lib.satin.stroke.TimedStroke;

public class SingleStrokeEvent extends StrokeEvent {

	public SingleStrokeEvent(TimedStroke stroke, int button) {
		super(stroke, button);
	}
}
