// Stand-in for SATIN's edu.berkeley.guir.lib.satin.interpreter.InterpreterImpl (SATIN is served by no registry here).
package edu.berkeley.guir.lib.satin.interpreter;

import java.awt.event.MouseEvent;

import edu.berkeley.guir.lib.satin.event.NewStrokeEvent;
import edu.berkeley.guir.lib.satin.event.SingleStrokeEvent;
import edu.berkeley.guir.lib.satin.event.UpdateStrokeEvent;
import edu.berkeley.guir.lib.satin.objects.GraphicalObject;

/** An interpreter that accepts every button and does nothing with the strokes. */
public class InterpreterImpl implements Interpreter, Cloneable {
	private boolean acceptLeft = true;
	private boolean acceptMiddle = true;
	private boolean acceptRight = true;
	private GraphicalObject attached;

	/** The interpreter's name, for a person reading about it; the stand-in shows it nowhere. */
	public void setName(String name) {
	}

	public void setAcceptLeftButton(boolean accept) {
		acceptLeft = accept;
	}

	public void setAcceptMiddleButton(boolean accept) {
		acceptMiddle = accept;
	}

	public void setAcceptRightButton(boolean accept) {
		acceptRight = accept;
	}

	public boolean accepts(int button) {
		return button == MouseEvent.BUTTON1 ? acceptLeft : button == MouseEvent.BUTTON2 ? acceptMiddle : acceptRight;
	}

	public void setAttachedGraphicalObject(GraphicalObject gob) {
		attached = gob;
	}

	public GraphicalObject getAttachedGraphicalObject() {
		return attached;
	}

	public void handleNewStroke(NewStrokeEvent evt) {
	}

	public void handleUpdateStroke(UpdateStrokeEvent evt) {
	}

	public void handleSingleStroke(SingleStrokeEvent evt) {
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
