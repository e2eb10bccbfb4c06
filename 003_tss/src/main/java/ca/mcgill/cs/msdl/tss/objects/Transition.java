package ca.mcgill.cs.msdl.tss.objects;

import ca.mcgill.cs.msdl.tss.TSSSheet;

import edu.berkeley.guir.lib.satin.objects.GraphicalObjectImpl;
import edu.berkeley.guir.lib.satin.objects.LineArrow;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.QuadCurve2D;
import java.awt.geom.Rectangle2D;

/**
 * A transition from a source state to a target state, drawn as an arrow between their outlines
 * that follows them when they move; a loop above the state when source and target are the same.
 */
public class Transition extends GraphicalObjectImpl
{
	protected State _source;
	protected State _target;
	protected final Label _label = new Label();
	protected final LineArrow _arrow = new LineArrow();

	public Transition(TSSSheet sheet, State source, State target)
	{
		this(sheet);
		_source = source;
		_target = target;
	}

	public Transition(TSSSheet sheet)
	{
		setSheet(sheet);
	}

	public State getSource()
	{
		return _source;
	}

	public void setSource(State source)
	{
		_source = source;
	}

	public State getTarget()
	{
		return _target;
	}

	public void setTarget(State target)
	{
		_target = target;
	}

	public boolean isAssociated(State state)
	{
		return state == _source || state == _target;
	}

	/** Whether the point is within a few pixels of the arrow. */
	public boolean isNear(Point2D pt)
	{
		return getOutline().contains(pt);
	}

	/** Removes the transition's graphics from its sheet. */
	public void delete()
	{
		if (getSheet() != null)
		{
			getSheet().remove(this);
		}
	}

	public String getLabel()
	{
		return _label.getText();
	}

	public void setLabel(String label)
	{
		_label.setText(label);
	}

	public void appendLabel(String str)
	{
		_label.setText(_label.getText() + str);
	}

	protected Shape getOutline()
	{
		return new BasicStroke(12).createStrokedShape(path());
	}

	/** The line between the outlines, or the loop over a state. */
	protected Shape path()
	{
		if (_source == null || _target == null)
		{
			return new Path2D.Double();
		}
		Rectangle2D a = _source.getBounds2D();
		Rectangle2D b = _target.getBounds2D();
		if (_source == _target)
		{
			return new QuadCurve2D.Double(a.getCenterX() - 15, a.getY(), a.getCenterX(), a.getY() - 60,
				a.getCenterX() + 15, a.getY());
		}
		Path2D line = new Path2D.Double();
		Point2D from = border(a, b.getCenterX(), b.getCenterY());
		Point2D to = border(b, a.getCenterX(), a.getCenterY());
		line.moveTo(from.getX(), from.getY());
		line.lineTo(to.getX(), to.getY());
		return line;
	}

	/** Where the line from the rectangle's centre towards (x, y) leaves the rectangle. */
	private static Point2D border(Rectangle2D r, double x, double y)
	{
		double dx = x - r.getCenterX();
		double dy = y - r.getCenterY();
		double t = Math.min(dx == 0 ? Double.MAX_VALUE : r.getWidth() / 2 / Math.abs(dx),
			dy == 0 ? Double.MAX_VALUE : r.getHeight() / 2 / Math.abs(dy));
		t = Math.min(t, 1);
		return new Point2D.Double(r.getCenterX() + dx * t, r.getCenterY() + dy * t);
	}

	public void render(Graphics2D g)
	{
		Shape path = path();
		Rectangle2D b = path.getBounds2D();
		if (_source == _target && _source != null)
		{
			g.setColor(Color.black);
			g.draw(path);
			_arrow.setLine(new Point2D.Double(b.getMaxX() - 3, b.getMaxY() - 12),
				new Point2D.Double(b.getMaxX(), b.getMaxY()));
		}
		else
		{
			double[] ends = new double[6];
			Point2D from = null, to = null;
			for (java.awt.geom.PathIterator it = path.getPathIterator(null); !it.isDone(); it.next())
			{
				it.currentSegment(ends);
				to = new Point2D.Double(ends[0], ends[1]);
				if (from == null) from = to;
			}
			if (from == null) return;
			_arrow.setLine(from, to);
		}
		_arrow.render(g);
		_label.render(g, new Point2D.Double(b.getCenterX(), b.getCenterY() - 10));
	}
}
