// Stand-in for SATIN's edu.berkeley.guir.lib.satin.objects.Style (SATIN is served by no registry here).
package edu.berkeley.guir.lib.satin.objects;

import java.awt.Color;

/** How an object is drawn. */
public class Style {
	private Color drawColor;

	public Style(Color drawColor) {
		this.drawColor = drawColor;
	}

	public Color getDrawColor() {
		return drawColor;
	}

	public void setDrawColor(Color drawColor) {
		this.drawColor = drawColor;
	}
}
