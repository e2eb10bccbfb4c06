package ca.mcgill.cs.msdl.tss.objects;

import edu.berkeley.guir.lib.satin.objects.GraphicalObjectImpl;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;

/**
 * The text of a state's or a transition's label, drawn centred on a point.
 */
public class Label extends GraphicalObjectImpl
{
	protected String _text = "";

	public String getText()
	{
		return _text;
	}

	public void setText(String text)
	{
		_text = (text == null) ? "" : text;
	}

	public void render(Graphics2D g, Point2D center)
	{
		g.setColor(Color.blue.darker());
		int width = g.getFontMetrics().stringWidth(_text);
		g.drawString(_text, (float)(center.getX() - width / 2.0), (float)center.getY() + 5);
	}
}
