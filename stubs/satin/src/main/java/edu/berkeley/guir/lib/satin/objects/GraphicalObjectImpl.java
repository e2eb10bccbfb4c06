// Stand-in for SATIN's edu.berkeley.guir.lib.satin.objects.GraphicalObjectImpl (SATIN is served by no registry here).
package edu.berkeley.guir.lib.satin.objects;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import edu.berkeley.guir.lib.awt.geom.Polygon2D;
import edu.berkeley.guir.lib.satin.Sheet;
import edu.berkeley.guir.lib.satin.interpreter.Interpreter;

/** A graphical object whose shape is the polygon of its bounding points. */
public class GraphicalObjectImpl implements GraphicalObject, Cloneable {
	protected Sheet sheet;
	protected Polygon2D points = new Polygon2D();
	private Interpreter gestureInterpreter;
	private Interpreter inkInterpreter;

	public Sheet getSheet() {
		return sheet;
	}

	public void setSheet(Sheet sheet) {
		this.sheet = sheet;
	}

	public void setBoundingPoints2D(int cdsys, Polygon2D points) {
		this.points = new Polygon2D(points);
	}

	public Polygon2D getBoundingPoints2D(int cdsys) {
		return new Polygon2D(points);
	}

	public void moveBy(int cdsys, double dx, double dy) {
		points.translate(dx, dy);
	}

	public boolean shapeContains(int cdsys, Point2D point) {
		return getOutline().contains(point);
	}

	/** The shape that hit tests and regions use. */
	protected Shape getOutline() {
		return points.toPath(true);
	}

	public Interpreter getGestureInterpreter() {
		return gestureInterpreter;
	}

	public void setGestureInterpreter(Interpreter interpreter) {
		gestureInterpreter = interpreter;
		interpreter.setAttachedGraphicalObject(this);
	}

	public Interpreter getInkInterpreter() {
		return inkInterpreter;
	}

	public void setInkInterpreter(Interpreter interpreter) {
		inkInterpreter = interpreter;
		interpreter.setAttachedGraphicalObject(this);
	}

	public void render(Graphics2D g) {
		g.setColor(Color.black);
		g.draw(points.toPath(true));
	}

	/** A copy on no sheet, with its own points. */
	public GraphicalObjectImpl clone() {
		try {
			GraphicalObjectImpl copy = (GraphicalObjectImpl)super.clone();
			copy.points = new Polygon2D(points);
			copy.sheet = null;
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	public Rectangle getBounds() {
		return getOutline().getBounds();
	}

	public Rectangle2D getBounds2D() {
		return getOutline().getBounds2D();
	}

	public boolean contains(double x, double y) {
		return getOutline().contains(x, y);
	}

	public boolean contains(Point2D p) {
		return getOutline().contains(p);
	}

	public boolean intersects(double x, double y, double w, double h) {
		return getOutline().intersects(x, y, w, h);
	}

	public boolean intersects(Rectangle2D r) {
		return getOutline().intersects(r);
	}

	public boolean contains(double x, double y, double w, double h) {
		return getOutline().contains(x, y, w, h);
	}

	public boolean contains(Rectangle2D r) {
		return getOutline().contains(r);
	}

	public PathIterator getPathIterator(AffineTransform at) {
		return getOutline().getPathIterator(at);
	}

	public PathIterator getPathIterator(AffineTransform at, double flatness) {
		return getOutline().getPathIterator(at, flatness);
	}
}
