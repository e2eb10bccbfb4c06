// Stand-in for SATIN's edu.berkeley.guir.lib.satin.objects.GraphicalObject (SATIN is served by no registry here).
// The int arguments name a coordinate system in SATIN; the stand-in has only the sheet's.
package edu.berkeley.guir.lib.satin.objects;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Point2D;

import edu.berkeley.guir.lib.awt.geom.Polygon2D;
import edu.berkeley.guir.lib.satin.Sheet;
import edu.berkeley.guir.lib.satin.interpreter.Interpreter;

/** Something drawn on a sheet, with interpreters of its own for the strokes drawn on it. */
public interface GraphicalObject extends Shape {
	Sheet getSheet();

	void setSheet(Sheet sheet);

	void setBoundingPoints2D(int cdsys, Polygon2D points);

	Polygon2D getBoundingPoints2D(int cdsys);

	void moveBy(int cdsys, double dx, double dy);

	boolean shapeContains(int cdsys, Point2D point);

	Interpreter getGestureInterpreter();

	Interpreter getInkInterpreter();

	void render(Graphics2D g);
}
