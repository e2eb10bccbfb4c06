// Stand-in for SATIN's edu.berkeley.guir.lib.satin.stroke.TimedStroke (SATIN is served by no registry here).
package edu.berkeley.guir.lib.satin.stroke;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import edu.berkeley.guir.lib.awt.geom.Polygon2D;
import edu.berkeley.guir.lib.satin.objects.GraphicalObjectCollection;
import edu.berkeley.guir.lib.satin.objects.GraphicalObjectImpl;
import edu.berkeley.guir.lib.satin.objects.Style;

/** The points of one pen stroke, in the order they were drawn. */
public class TimedStroke extends GraphicalObjectImpl {
	private static Style classStyle = new Style(Color.darkGray);

	public TimedStroke() {
	}

	public void addPoint(double x, double y) {
		points.addPoint(x, y);
	}

	public Point2D getStartPoint2D(int cdsys) {
		return new Point2D.Double(points.xpoints[0], points.ypoints[0]);
	}

	public Point2D getEndPoint2D(int cdsys) {
		return new Point2D.Double(points.xpoints[points.npoints - 1], points.ypoints[points.npoints - 1]);
	}

	public Rectangle2D getBounds2D(int cdsys) {
		return points.getBounds2D();
	}

	public double getLength2D(int cdsys) {
		double length = 0;
		for (int i = 1; i < points.npoints; i++) {
			length += Point2D.distance(points.xpoints[i - 1], points.ypoints[i - 1], points.xpoints[i], points.ypoints[i]);
		}
		return length;
	}

	public Polygon2D getPolygon2D(int cdsys) {
		return getBoundingPoints2D(cdsys);
	}

	/** The objects of the sheet the stroke is drawn on. */
	public GraphicalObjectCollection getParentGroup() {
		return sheet == null ? new GraphicalObjectCollection() : sheet.getObjects();
	}

	/** The style of every stroke. */
	public Style getClassPropertyStyle() {
		return classStyle;
	}

	public void setClassPropertyStyle(Style style) {
		classStyle = style;
	}

	public void render(Graphics2D g) {
		g.setColor(classStyle.getDrawColor());
		g.setStroke(new BasicStroke(2));
		g.draw(points.toPath(false));
		g.setStroke(new BasicStroke(1));
	}
}
