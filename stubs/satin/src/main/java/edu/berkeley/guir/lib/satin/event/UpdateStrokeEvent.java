// Stand-in for SATIN's edu.berkeley.guir.lib.satin.event.UpdateStrokeEvent (SATIN is served by no registry here).
package edu.berkeley.guir.lib.satin.event;

import edu.berkeley.guir.lib.satin.stroke.TimedStroke;

public class UpdateStrokeEvent extends StrokeEvent {

	public UpdateStrokeEvent(TimedStroke stroke, int button) {
		super(stroke, button);
	}
}
