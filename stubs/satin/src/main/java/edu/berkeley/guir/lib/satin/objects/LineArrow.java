// Stand-in for SATIN's edu.berkeley.guir.lib.satin.objects.LineArrow (SATIN is served by no registry here).
package edu.berkeley.guir.lib.satin.objects;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

/** A line with an arrow head at its end. */
public class LineArrow extends GraphicalObjectImpl {
	private Point2D from = new Point2D.Double();
	private Point2D to = new Point2D.Double();

	public void setLine(Point2D from, Point2D to) {
		this.from = from;
		this.to = to;
	}

	protected Shape getOutline() {
		return new BasicStroke(10).createStrokedShape(new Line2D.Double(from, to));
	}

	public void render(Graphics2D g) {
		g.setColor(Color.black);
		g.draw(new Line2D.Double(from, to));
		double angle = Math.atan2(to.getY() - from.getY(), to.getX() - from.getX());
		Path2D head = new Path2D.Double();
		head.moveTo(to.getX(), to.getY());
		head.lineTo(to.getX() - 12 * Math.cos(angle - 0.4), to.getY() - 12 * Math.sin(angle - 0.4));
		head.lineTo(to.getX() - 12 * Math.cos(angle + 0.4), to.getY() - 12 * Math.sin(angle + 0.4));
		head.closePath();
		g.fill(head);
	}
}
