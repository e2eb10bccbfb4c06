// Stand-in for SATIN's edu.berkeley.guir.lib.satin.stroke.TimedCurvyStroke (SATIN is served by no registry here).
package edu.berkeley.guir.lib.satin.stroke;

import edu.berkeley.guir.lib.awt.geom.Polygon2D;

/** A stroke made from a polygon's points. */
public class TimedCurvyStroke extends TimedStroke {

	public TimedCurvyStroke(Polygon2D polygon) {
		setBoundingPoints2D(0, polygon);
	}
}
