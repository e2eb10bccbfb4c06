// Stand-in for SATIN's edu.berkeley.guir.lib.satin.stroke.StrokeLib (SATIN is served by no registry here).
package edu.berkeley.guir.lib.satin.stroke;

import java.awt.geom.Rectangle2D;

/** Stroke helpers. */
public class StrokeLib {

	/** A tap: the pen went down and up nearly in one place. */
	public static boolean isTap(TimedStroke stroke) {
		Rectangle2D bounds = stroke.getBounds2D(0);
		return bounds.getWidth() <= 4 && bounds.getHeight() <= 4;
	}
}
