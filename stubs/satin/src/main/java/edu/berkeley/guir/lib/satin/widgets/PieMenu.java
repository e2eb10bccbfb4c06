// Stand-in for SATIN's edu.berkeley.guir.lib.satin.widgets.PieMenu (SATIN is served by no registry here): a plain
// Swing menu that the sheet pops up where the pen is held down.
package edu.berkeley.guir.lib.satin.widgets;

import java.awt.Color;

import javax.swing.JMenu;
import javax.swing.UIManager;

import edu.berkeley.guir.lib.satin.Sheet;

public class PieMenu extends JMenu {
	private static final long serialVersionUID = 1L;
	private static Color fillColor;
	private static boolean tapHoldOpen;

	public PieMenu() {
		this("");
	}

	public PieMenu(String name) {
		super(name);
		if (fillColor != null) {
			getPopupMenu().setBackground(fillColor);
		}
	}

	public static void setDefaultFillColor(Color color) {
		fillColor = color;
	}

	public static void setDefaultSelectedColor(Color color) {
		UIManager.put("MenuItem.selectionBackground", color);
		UIManager.put("Menu.selectionBackground", color);
	}

	/** Pie menus open when the pen is held down in one place. */
	public static void setAllTapHoldOpen() {
		tapHoldOpen = true;
	}

	public static boolean isTapHoldOpen() {
		return tapHoldOpen;
	}

	public PieMenu add(PieMenu submenu) {
		super.add(submenu);
		return submenu;
	}

	public void addPieMenuTo(Sheet sheet) {
		sheet.setPieMenu(this);
	}

	/** In a pie, whether a line marks north; a plain menu has no such line. */
	public void setLineNorth(boolean lineNorth) {
	}
}
