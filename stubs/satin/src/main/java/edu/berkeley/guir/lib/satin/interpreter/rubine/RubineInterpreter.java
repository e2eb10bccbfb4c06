// Stand-in for SATIN's edu.berkeley.guir.lib.satin.interpreter.rubine.RubineInterpreter (SATIN is served by no
// registry here). Its classifier is the stand-in's own: each stroke and each template is scaled into a unit square
// (keeping the aspect of a nearly straight open one) and resampled to the same number of points, and the stroke takes the
// key of the template at the least mean point distance.
package edu.berkeley.guir.lib.satin.interpreter.rubine;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import edu.berkeley.guir.lib.awt.geom.Polygon2D;
import edu.berkeley.guir.lib.satin.event.SingleStrokeEvent;
import edu.berkeley.guir.lib.satin.interpreter.InterpreterImpl;
import edu.berkeley.guir.lib.satin.recognizer.Classification;
import edu.berkeley.guir.lib.satin.stroke.TimedStroke;

/**
 * Classifies each finished stroke against the templates of a gesture file and hands the stroke and its
 * classification to handleSingleStroke(SingleStrokeEvent, Classification) when the match is at least as good as the
 * confidence. A gesture file (on the class path or in the working folder) has one template a line,
 * "Key: x,y x,y ...", and comment lines that start with #.
 */
public class RubineInterpreter extends InterpreterImpl {
	private static final int POINTS = 32;

	protected Class baseClass;
	private final String fileName;
	private final List<String> keys = new ArrayList<String>();
	private final List<double[][]> templates = new ArrayList<double[][]>();
	private double confidence;

	public RubineInterpreter(String fileName) {
		this(fileName, null, false);
	}

	public RubineInterpreter(String fileName, Class baseClass, boolean unused) {
		this.fileName = fileName;
		this.baseClass = baseClass;
		try (InputStream in = open(fileName);
				BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			for (String line; (line = reader.readLine()) != null;) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				int colon = line.indexOf(':');
				Polygon2D template = new Polygon2D();
				for (String point : line.substring(colon + 1).trim().split("\\s+")) {
					String[] xy = point.split(",");
					template.addPoint(Double.parseDouble(xy[0]), Double.parseDouble(xy[1]));
				}
				keys.add(line.substring(0, colon).trim());
				templates.add(normalize(template));
			}
		} catch (IOException e) {
			throw new IllegalArgumentException("cannot read gesture file " + fileName, e);
		}
	}

	private static InputStream open(String fileName) throws IOException {
		InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(fileName);
		return in != null ? in : new FileInputStream(fileName);
	}

	public String getFileName() {
		return fileName;
	}

	/** The least score, from 0 to 1, that a classification must reach to be handled. */
	public void setConfidence(double confidence) {
		this.confidence = confidence;
	}

	public void handleSingleStroke(SingleStrokeEvent evt) {
		Classification c = classify(evt.getStroke());
		if (c != null && c.getScore() >= confidence) {
			handleSingleStroke(evt, c);
		}
	}

	protected void handleSingleStroke(SingleStrokeEvent evt, Classification c) {
	}

	/** The best matching template's key and score, or null for a file without templates. */
	protected Classification classify(TimedStroke stroke) {
		double[][] points = normalize(stroke.getPolygon2D(0));
		Classification best = null;
		for (int t = 0; t < templates.size(); t++) {
			double distance = 0;
			for (int i = 0; i < POINTS; i++) {
				distance += Math.hypot(points[i][0] - templates.get(t)[i][0], points[i][1] - templates.get(t)[i][1]);
			}
			double score = 1 - distance / POINTS / Math.sqrt(0.5);
			if (best == null || score > best.getScore()) {
				best = new Classification(keys.get(t), score);
			}
		}
		return best;
	}

	/** The polyline scaled into the unit square around the origin, then POINTS points evenly spaced along it. */
	static double[][] normalize(Polygon2D polygon) {
		java.awt.geom.Rectangle2D bounds = polygon.getBounds2D();
		double width = Math.max(bounds.getWidth(), 1e-9);
		double height = Math.max(bounds.getHeight(), 1e-9);
		int last = polygon.npoints - 1;
		boolean open = Math.hypot(polygon.xpoints[last] - polygon.xpoints[0], polygon.ypoints[last] - polygon.ypoints[0])
				> 0.2 * Math.max(width, height);
		if (open && Math.min(width, height) < 0.3 * Math.max(width, height)) {
			width = height = Math.max(width, height);
		}
		Polygon2D scaled = new Polygon2D();
		for (int i = 0; i < polygon.npoints; i++) {
			scaled.addPoint((polygon.xpoints[i] - bounds.getCenterX()) / width, (polygon.ypoints[i] - bounds.getCenterY()) / height);
		}
		double length = 0;
		for (int i = 1; i < scaled.npoints; i++) {
			length += segmentLength(scaled, i);
		}
		double[][] points = new double[POINTS][2];
		double walked = 0;
		int segment = 1;
		for (int i = 0; i < POINTS; i++) {
			double target = i * length / (POINTS - 1);
			while (segment < scaled.npoints - 1 && walked + segmentLength(scaled, segment) < target) {
				walked += segmentLength(scaled, segment++);
			}
			if (scaled.npoints < 2 || segmentLength(scaled, segment) == 0) {
				points[i][0] = scaled.xpoints[segment - (scaled.npoints < 2 ? 1 : 0)];
				points[i][1] = scaled.ypoints[segment - (scaled.npoints < 2 ? 1 : 0)];
				continue;
			}
			double part = Math.min(1, (target - walked) / segmentLength(scaled, segment));
			points[i][0] = scaled.xpoints[segment - 1] + part * (scaled.xpoints[segment] - scaled.xpoints[segment - 1]);
			points[i][1] = scaled.ypoints[segment - 1] + part * (scaled.ypoints[segment] - scaled.ypoints[segment - 1]);
		}
		return points;
	}

	private static double segmentLength(Polygon2D polygon, int segment) {
		return Math.hypot(polygon.xpoints[segment] - polygon.xpoints[segment - 1],
				polygon.ypoints[segment] - polygon.ypoints[segment - 1]);
	}
}
