/*
 * Builds, on the Swing event thread, a window that holds a new TSSSheet at its preferred size;
 * closing the window ends the program.
 */
package ca.mcgill.cs.msdl.tss;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Starts TSS: a window holding a TSSSheet.
 */
public class TSS
{
	public static void main(String[] args)
	{
		SwingUtilities.invokeLater(() -> {
			JFrame frame = new JFrame("TSS");
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.add(new TSSSheet());
			frame.pack();
			frame.setVisible(true);
		});
	}
}
