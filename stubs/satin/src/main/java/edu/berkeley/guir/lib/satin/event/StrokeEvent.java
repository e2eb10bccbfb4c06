// Stand-in for SATIN's edu.berkeley.guir.lib.satin.event.StrokeEvent (SATIN is served by no registry here).
package edu.berkeley.guir.lib.satin.event;

import edu.berkeley.guir.lib.satin.stroke.TimedStroke;

/** A stroke begun (new), going on (update) or finished (single), drawn with a mouse button. */
public class StrokeEvent {
	private final TimedStroke stroke;
	private final int button;
	private boolean consumed;

	public StrokeEvent(TimedStroke stroke, int button) {
		this.stroke = stroke;
		this.button = button;
	}

	public TimedStroke getStroke() {
		return stroke;
	}

	/** The mouse button, as java.awt.event.MouseEvent numbers them. */
	public int getButton() {
		return button;
	}

	public void setConsumed() {
		consumed = true;
	}

	public void setConsumed(boolean consumed) {
		this.consumed = consumed;
	}

	/** Consumed by the named action. */
	public void setConsumed(String by) {
		consumed = true;
	}

	public boolean isConsumed() {
		return consumed;
	}

	/** Whether the stroke is drawn while it goes on; the stand-in draws it either way. */
	public void setShouldRender(boolean shouldRender) {
	}
}
