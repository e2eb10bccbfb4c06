// Stand-in for SATIN's edu.berkeley.guir.lib.satin.Sheet (SATIN is served by no registry here).
package edu.berkeley.guir.lib.satin;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.Timer;

import edu.berkeley.guir.lib.awt.geom.Polygon2D;
import edu.berkeley.guir.lib.satin.command.DeleteCommand;
import edu.berkeley.guir.lib.satin.event.NewStrokeEvent;
import edu.berkeley.guir.lib.satin.event.SingleStrokeEvent;
import edu.berkeley.guir.lib.satin.event.StrokeEvent;
import edu.berkeley.guir.lib.satin.event.UpdateStrokeEvent;
import edu.berkeley.guir.lib.satin.interpreter.Interpreter;
import edu.berkeley.guir.lib.satin.objects.GraphicalObject;
import edu.berkeley.guir.lib.satin.objects.GraphicalObjectCollection;
import edu.berkeley.guir.lib.satin.stroke.TimedStroke;
import edu.berkeley.guir.lib.satin.widgets.PieMenu;

/**
 * A Swing component holding graphical objects. Each mouse stroke goes to the sheet's gesture interpreter, then to the
 * gesture and ink interpreters of the front-most object that holds the whole stroke, then to the sheet's ink
 * interpreter, until one consumes it; a stroke nobody consumes stays on the sheet as ink (for the right and middle
 * buttons only when the sheet adds their strokes). Holding the pen still opens the pie menu; Delete deletes the
 * selection.
 */
public class Sheet extends JComponent implements GraphicalObject {
	private static final long serialVersionUID = 1L;

	private final GraphicalObjectCollection objects = new GraphicalObjectCollection();
	private Interpreter gestureInterpreter;
	private Interpreter inkInterpreter;
	private boolean addMiddleButtonStrokes = true;
	private boolean addRightButtonStrokes = true;
	private AffineTransform transform = new AffineTransform();
	private PieMenu pieMenu;
	private TimedStroke stroke;
	private int button;
	private Point pressed;
	private final Timer holdTimer = new Timer(700, e -> openPieMenu());

	public Sheet() {
		setPreferredSize(new Dimension(800, 600));
		setBackground(Color.white);
		setOpaque(true);
		holdTimer.setRepeats(false);
		MouseAdapter mouse = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				startStroke(e);
			}

			public void mouseDragged(MouseEvent e) {
				continueStroke(e);
			}

			public void mouseReleased(MouseEvent e) {
				endStroke(e);
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
		getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("DELETE"), "delete");
		getActionMap().put("delete", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				deleteInternal();
			}
		});
	}

	public void setGestureInterpreter(Interpreter interpreter) {
		gestureInterpreter = interpreter;
		interpreter.setAttachedGraphicalObject(this);
	}

	public void setInkInterpreter(Interpreter interpreter) {
		inkInterpreter = interpreter;
		interpreter.setAttachedGraphicalObject(this);
	}

	public Interpreter getGestureInterpreter() {
		return gestureInterpreter;
	}

	public Interpreter getInkInterpreter() {
		return inkInterpreter;
	}

	public void setAddMiddleButtonStrokes(boolean add) {
		addMiddleButtonStrokes = add;
	}

	public void setAddRightButtonStrokes(boolean add) {
		addRightButtonStrokes = add;
	}

	public void setPieMenu(PieMenu pieMenu) {
		this.pieMenu = pieMenu;
	}

	/** Puts the object in front of all others; the int is SATIN's coordinate system. */
	public GraphicalObject addToFront(GraphicalObject gob, int cdsys) {
		return add(gob);
	}

	public GraphicalObject add(GraphicalObject gob) {
		objects.remove(gob);
		objects.add(gob);
		gob.setSheet(this);
		repaint();
		return gob;
	}

	public void remove(GraphicalObject gob) {
		objects.remove(gob);
		SatinConstants.cmdsubsys.deselect(gob);
		repaint();
	}

	/** The objects, back to front: the live collection. */
	public GraphicalObjectCollection getObjects() {
		return objects;
	}

	/** The objects that touch the region, back to front; the ints are SATIN's selection options. */
	public GraphicalObjectCollection getGraphicalObjects(Shape region, int cdsys, int mode, int depth) {
		// The coordinate system, mode and depth are ignored: any top-level object whose bounds
		// intersect the region is returned. SATIN can also select by containment and search nested
		// objects.
		GraphicalObjectCollection touching = new GraphicalObjectCollection();
		for (GraphicalObject gob : objects) {
			if (region == this || region.intersects(gob.getBounds2D())) {
				touching.add(gob);
			}
		}
		return touching;
	}

	/** Something changed in the area: it is drawn again. */
	public void damage(int cdsys) {
		repaint();
	}

	public void clear() {
		objects.clear();
		SatinConstants.cmdsubsys.clear();
		repaint();
	}

	/** The view: sheet coordinates to screen coordinates. */
	public void setTransform(AffineTransform transform) {
		this.transform = new AffineTransform(transform);
		repaint();
	}

	public AffineTransform getTransform() {
		return new AffineTransform(transform);
	}

	/** Deletes the selected objects. */
	protected void deleteInternal() {
		DeleteCommand command = new DeleteCommand();
		for (Iterator iter = SatinConstants.cmdsubsys.getSelected(); iter.hasNext();) {
			command.addGraphicalObject((GraphicalObject)iter.next());
		}
		SatinConstants.cmdqueue.doCommand(command);
	}

	private Point2D toSheet(MouseEvent e) {
		try {
			return transform.inverseTransform(e.getPoint(), null);
		} catch (NoninvertibleTransformException x) {
			return e.getPoint();
		}
	}

	private void startStroke(MouseEvent e) {
		stroke = new TimedStroke();
		stroke.setSheet(this);
		button = e.getButton();
		pressed = e.getPoint();
		Point2D p = toSheet(e);
		stroke.addPoint(p.getX(), p.getY());
		GraphicalObject target = front(p);
		dispatch(new NewStrokeEvent(stroke, button), target);
		if (pieMenu != null && PieMenu.isTapHoldOpen()) {
			holdTimer.restart();
		}
	}

	private void continueStroke(MouseEvent e) {
		if (stroke == null) {
			return;
		}
		if (e.getPoint().distance(pressed) > 4) {
			holdTimer.stop();
		}
		Point2D p = toSheet(e);
		stroke.addPoint(p.getX(), p.getY());
		dispatch(new UpdateStrokeEvent(stroke, button), null);
		repaint();
	}

	private void endStroke(MouseEvent e) {
		holdTimer.stop();
		if (stroke == null) {
			return;
		}
		Point2D p = toSheet(e);
		stroke.addPoint(p.getX(), p.getY());
		TimedStroke done = stroke;
		stroke = null;
		SingleStrokeEvent evt = new SingleStrokeEvent(done, button);
		dispatch(evt, holding(done));
		if (!evt.isConsumed() && (button == MouseEvent.BUTTON1 || button == MouseEvent.BUTTON2 && addMiddleButtonStrokes
				|| button == MouseEvent.BUTTON3 && addRightButtonStrokes)) {
			add(done);
		}
		repaint();
	}

	private void openPieMenu() {
		stroke = null;
		pieMenu.getPopupMenu().show(this, pressed.x, pressed.y);
	}

	private void dispatch(StrokeEvent evt, GraphicalObject target) {
		Interpreter[] chain = { gestureInterpreter, target == null ? null : target.getGestureInterpreter(),
				target == null ? null : target.getInkInterpreter(), inkInterpreter };
		for (Interpreter interpreter : chain) {
			if (interpreter == null || evt.isConsumed() || !interpreter.accepts(evt.getButton())) {
				continue;
			}
			if (evt instanceof NewStrokeEvent) {
				interpreter.handleNewStroke((NewStrokeEvent)evt);
			} else if (evt instanceof UpdateStrokeEvent) {
				interpreter.handleUpdateStroke((UpdateStrokeEvent)evt);
			} else {
				interpreter.handleSingleStroke((SingleStrokeEvent)evt);
			}
		}
	}

	/** The front-most object with interpreters under the point. */
	private GraphicalObject front(Point2D p) {
		for (int i = objects.size() - 1; i >= 0; i--) {
			GraphicalObject gob = objects.get(i);
			if ((gob.getInkInterpreter() != null || gob.getGestureInterpreter() != null) && gob.shapeContains(0, p)) {
				return gob;
			}
		}
		return null;
	}

	/** The front-most object with interpreters that holds every point of the stroke. */
	private GraphicalObject holding(TimedStroke stk) {
		Polygon2D points = stk.getPolygon2D(0);
		for (int i = objects.size() - 1; i >= 0; i--) {
			GraphicalObject gob = objects.get(i);
			boolean all = gob.getInkInterpreter() != null || gob.getGestureInterpreter() != null;
			for (int j = 0; all && j < points.npoints; j++) {
				all = gob.shapeContains(0, new Point2D.Double(points.xpoints[j], points.ypoints[j]));
			}
			if (all) {
				return gob;
			}
		}
		return null;
	}

	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D)g.create();
		g2.setColor(getBackground());
		g2.fillRect(0, 0, getWidth(), getHeight());
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.transform(transform);
		for (GraphicalObject gob : new ArrayList<GraphicalObject>(objects)) {
			gob.render(g2);
		}
		g2.setColor(Color.blue);
		g2.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, new float[] { 4, 4 }, 0));
		for (Iterator iter = SatinConstants.cmdsubsys.getSelected(); iter.hasNext();) {
			Rectangle2D b = ((GraphicalObject)iter.next()).getBounds2D();
			g2.draw(b);
			g2.fill(new Rectangle2D.Double(b.getMaxX() - 4, b.getMaxY() - 4, 8, 8));
		}
		if (stroke != null) {
			stroke.render(g2);
		}
		g2.dispose();
	}

	// A sheet is the graphical object its own interpreters are attached to, and spans the whole plane.

	public Sheet getSheet() {
		return this;
	}

	public void setSheet(Sheet sheet) {
	}

	public void setBoundingPoints2D(int cdsys, Polygon2D points) {
	}

	public Polygon2D getBoundingPoints2D(int cdsys) {
		return new Polygon2D();
	}

	public void moveBy(int cdsys, double dx, double dy) {
	}

	public boolean shapeContains(int cdsys, Point2D point) {
		return true;
	}

	public void render(Graphics2D g) {
	}

	public Rectangle2D getBounds2D() {
		return getBounds();
	}

	public boolean contains(double x, double y) {
		return true;
	}

	public boolean contains(Point2D p) {
		return true;
	}

	public boolean intersects(double x, double y, double w, double h) {
		return true;
	}

	public boolean intersects(Rectangle2D r) {
		return true;
	}

	public boolean contains(double x, double y, double w, double h) {
		return true;
	}

	public boolean contains(Rectangle2D r) {
		return true;
	}

	public PathIterator getPathIterator(AffineTransform at) {
		return getBounds().getPathIterator(at);
	}

	public PathIterator getPathIterator(AffineTransform at, double flatness) {
		return getBounds().getPathIterator(at, flatness);
	}
}
