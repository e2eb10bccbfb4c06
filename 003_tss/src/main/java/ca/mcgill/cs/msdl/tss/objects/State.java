package ca.mcgill.cs.msdl.tss.objects;

import ca.mcgill.cs.msdl.tss.TSSSheet;
import ca.mcgill.cs.msdl.tss.interpreter.CharacterInterpreter;

import edu.berkeley.guir.lib.awt.geom.Polygon2D;
import edu.berkeley.guir.lib.satin.objects.GraphicalObjectImpl;
import edu.berkeley.guir.lib.satin.stroke.TimedCurvyStroke;
import edu.berkeley.guir.lib.satin.stroke.TimedStroke;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * A state of the statechart: the outline the user drew, a label and whether it is the default
 * state. Letters written inside it go to its label through its own CharacterInterpreter.
 */
public class State extends GraphicalObjectImpl
{
	private static long _nextID = 0;

	protected final long _id;
	protected final Label _label = new Label();
	protected boolean _default = false;

	public State(TSSSheet sheet, TimedStroke stk)
	{
		this(sheet);
		setStrokePolygon(stk.getPolygon2D(12));
	}

	public State(TSSSheet sheet)
	{
		_id = nextID();
		setSheet(sheet);
		CharacterInterpreter letters = new CharacterInterpreter();
		letters.setAcceptRightButton(false);
		setInkInterpreter(letters);
	}

	private static synchronized long nextID()
	{
		return ++_nextID;
	}

	/** A stroke along the state's outline. */
	public TimedStroke getStroke()
	{
		return new TimedCurvyStroke(getStrokePolygon());
	}

	/** A copy of the outline. */
	public Polygon2D getStrokePolygon()
	{
		return getBoundingPoints2D(12);
	}

	/** Takes a copy of the polygon as the outline. */
	public void setStrokePolygon(Polygon2D poly)
	{
		setBoundingPoints2D(12, poly);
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

	public boolean isDefault()
	{
		return _default;
	}

	public void setDefault(boolean def)
	{
		_default = def;
	}

	public long getUniqueID()
	{
		return _id;
	}

	public void render(Graphics2D g)
	{
		g.setColor(Color.black);
		g.setStroke(new BasicStroke(2));
		g.draw(points.toPath(true));
		g.setStroke(new BasicStroke(1));
		Rectangle2D b = getBounds2D();
		_label.render(g, new java.awt.geom.Point2D.Double(b.getCenterX(), b.getCenterY()));
		if (_default)
		{
			// the default mark: a dot with an arrow into the state's upper left corner
			g.setColor(Color.black);
			g.fill(new Ellipse2D.Double(b.getX() - 26, b.getY() - 26, 8, 8));
			g.draw(new Line2D.Double(b.getX() - 20, b.getY() - 20, b.getX(), b.getY()));
		}
	}
}
