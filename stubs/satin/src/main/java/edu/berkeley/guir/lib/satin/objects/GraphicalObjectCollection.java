// Stand-in for SATIN's edu.berkeley.guir.lib.satin.objects.GraphicalObjectCollection (SATIN is served by no registry here).
package edu.berkeley.guir.lib.satin.objects;

import java.util.ArrayList;

/** Graphical objects, back to front. */
public class GraphicalObjectCollection extends ArrayList<GraphicalObject> {
	private static final long serialVersionUID = 1L;

	public int numElements() {
		return size();
	}
}
