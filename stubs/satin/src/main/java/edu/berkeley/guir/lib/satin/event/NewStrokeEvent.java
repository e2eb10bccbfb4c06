// Stand-in for SATIN's edu.berkeley.guir.lib.satin.event.NewStrokeEvent (SATIN is served by no registry here).
package edu.berkeley.guir.lib.satin.event;

import edu.berkeley.guir.lib.satin.stroke.TimedStroke;

public class NewStrokeEvent extends StrokeEvent {

	public NewStrokeEvent(TimedStroke stroke, int button) {
		super(stroke, button);
	}
}
