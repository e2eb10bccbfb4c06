// Stand-in for SATIN's edu.berkeley.guir.lib.awt.geom.Polygon2D (SATIN is served by no registry here).
package edu.berkeley.guir.lib.awt.geom;

import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;

/** A polygon with double coordinates. */
public class Polygon2D {
	public int npoints;
	public double[] xpoints = new double[8];
	public double[] ypoints = new double[8];

	public Polygon2D() {
	}

	public Polygon2D(Polygon2D other) {
		npoints = other.npoints;
		xpoints = Arrays.copyOf(other.xpoints, Math.max(8, npoints));
		ypoints = Arrays.copyOf(other.ypoints, Math.max(8, npoints));
	}

	public void clearPoints() {
		npoints = 0;
	}

	public void addPoint(double x, double y) {
		if (npoints == xpoints.length) {
			xpoints = Arrays.copyOf(xpoints, 2 * npoints);
			ypoints = Arrays.copyOf(ypoints, 2 * npoints);
		}
		xpoints[npoints] = x;
		ypoints[npoints++] = y;
	}

	public void translate(double dx, double dy) {
		for (int i = 0; i < npoints; i++) {
			xpoints[i] += dx;
			ypoints[i] += dy;
		}
	}

	public Path2D toPath(boolean closed) {
		Path2D path = new Path2D.Double();
		for (int i = 0; i < npoints; i++) {
			if (i == 0) {
				path.moveTo(xpoints[i], ypoints[i]);
			} else {
				path.lineTo(xpoints[i], ypoints[i]);
			}
		}
		if (closed && npoints > 0) {
			path.closePath();
		}
		return path;
	}

	public Rectangle2D getBounds2D() {
		if (npoints == 0) {
			return new Rectangle2D.Double();
		}
		Rectangle2D bounds = new Rectangle2D.Double(xpoints[0], ypoints[0], 0, 0);
		for (int i = 1; i < npoints; i++) {
			bounds.add(xpoints[i], ypoints[i]);
		}
		return bounds;
	}
}
