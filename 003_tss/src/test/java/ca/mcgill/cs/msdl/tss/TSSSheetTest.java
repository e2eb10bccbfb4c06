/*
 * Drives a TSSSheet with synthetic mouse events, as a user would draw on it. Left-button strokes
 * are ink that becomes states, transitions, default marks and letters, and right-button strokes
 * are gestures for delete, cut, copy, paste, edit and lasso. Each test starts with a cleared
 * shared selection and a new 800 by 600 sheet, draws states with rectangle, and then checks the
 * sheet's states, transitions and labels. Dialogs that a stroke opens are answered by a background
 * thread that scans the open windows. Undo and redo go through the command queue held statically
 * in SatinConstants.
 */
package ca.mcgill.cs.msdl.tss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.io.File;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

import ca.mcgill.cs.msdl.tss.objects.State;
import ca.mcgill.cs.msdl.tss.objects.Transition;
import edu.berkeley.guir.lib.satin.SatinConstants;
import edu.berkeley.guir.lib.satin.stroke.TimedStroke;

/** TSS's jobs, fed to a TSSSheet as mouse strokes (left button ink, right button gestures). */
public class TSSSheetTest {

	private TSSSheet sheet;

	@Before
	public void newSheet() {
		// The selection lives in SatinConstants and outlasts each sheet, so objects selected in an
		// earlier test must not be carried into this one.
		SatinConstants.cmdsubsys.clear();
		sheet = new TSSSheet();
		// The sheet is never put into a window, so it is given its size here, and events are
		// dispatched to it directly.
		sheet.setSize(800, 600);
	}

	/** Presses the button at the first point, drags through the others in small steps and releases. */
	private void stroke(int button, double... xy) {
		// Press and drag events carry the down mask, while the release carries none because the
		// button is up by then.
		int mask = button == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK;
		mouse(MouseEvent.MOUSE_PRESSED, mask, button, xy[0], xy[1]);
		// The xy array holds x, y pairs, and a single pair gives a tap: a press and a release at
		// one point with no drags.
		for (int i = 2; i < xy.length; i += 2) {
			for (int step = 1; step <= 8; step++) {
				// Each segment is split into eight drags, so a segment from (100, 100) to (300,
				// 100) gives drags at x 125, 150 and so on up to 300.
				mouse(MouseEvent.MOUSE_DRAGGED, mask, 0, xy[i - 2] + (xy[i] - xy[i - 2]) * step / 8,
						xy[i - 1] + (xy[i + 1] - xy[i - 1]) * step / 8);
			}
		}
		mouse(MouseEvent.MOUSE_RELEASED, 0, button, xy[xy.length - 2], xy[xy.length - 1]);
	}

	private void mouse(int id, int mask, int button, double x, double y) {
		sheet.dispatchEvent(new MouseEvent(sheet, id, System.currentTimeMillis(), mask, (int)x, (int)y, 1, false, button));
	}

	private State rectangle(double x, double y, double w, double h) {
		// The outline runs clockwise and ends 3 pixels below its starting corner, just short of
		// closing.
		stroke(MouseEvent.BUTTON1, x, y, x + w, y, x + w, y + h, x, y + h, x, y + 3);
		return sheet.getState(new Point2D.Double(x + w / 2, y + h / 2));
	}

	/**
	 * Answers the next dialogs as a user would: picks the file, types the text, presses OK or Yes,
	 * closes a colour chooser.
	 */
	private static Thread answerDialogs(File file, String text) {
		// Every 100 ms the thread posts an answer for each showing dialog to the event thread,
		// where Swing components must be changed; a dialog still showing on the next pass is
		// answered again.
		Thread answering = new Thread(() -> {
			while (!Thread.currentThread().isInterrupted()) {
				for (Window window : Window.getWindows()) {
					if (window instanceof JDialog && window.isShowing()) {
						SwingUtilities.invokeLater(() -> answer((JDialog)window, file, text));
					}
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		// As a daemon, a thread that is never interrupted cannot keep the JVM running.
		answering.setDaemon(true);
		answering.start();
		return answering;
	}

	private static void answer(Container dialog, File file, String text) {
		for (Component c : dialog.getComponents()) {
			if (c instanceof JFileChooser) {
				((JFileChooser)c).setSelectedFile(file);
				((JFileChooser)c).approveSelection();
			} else if (c instanceof JColorChooser) {
				// The colour chooser's dialog is hidden rather than approved, so no colour is
				// chosen.
				SwingUtilities.getWindowAncestor(c).setVisible(false);
			} else if (c instanceof JOptionPane) {
				// Only an input pane takes the text; OK_OPTION has the same value as YES_OPTION,
				// so this one call answers both OK and Yes.
				if (((JOptionPane)c).getWantsInput()) {
					((JOptionPane)c).setInputValue(text);
				}
				((JOptionPane)c).setValue(JOptionPane.OK_OPTION);
			} else if (c instanceof Container) {
				// Choosers and option panes sit inside nested containers of the dialog, so the
				// search goes down into them.
				answer((Container)c, file, text);
			}
		}
	}

	@Test
	public void rectangleMakesStateButCircleStaysInk() {
		State state = rectangle(100, 100, 200, 120);
		assertNotNull(state);
		assertEquals(1, sheet.getStates().size());
		assertEquals("", state.getLabel());
		// The circle has 21 points on radius 80 around (500, 400); i = 0 gives (500, 320), i = 10
		// gives (500, 480), and i = 20 returns to the start.
		double[] circle = new double[42];
		for (int i = 0; i <= 20; i++) {
			circle[2 * i] = 500 + 80 * Math.sin(Math.PI * i / 10);
			circle[2 * i + 1] = 400 - 80 * Math.cos(Math.PI * i / 10);
		}
		stroke(MouseEvent.BUTTON1, circle);
		assertEquals(1, sheet.getStates().size());
		// a wide rectangle is a state too, while a flat open stroke stays ink
		assertNotNull(rectangle(100, 400, 250, 70));
		// A stroke from (400, 500) to (700, 520) is flat and open.
		stroke(MouseEvent.BUTTON1, 400, 500, 700, 520);
		assertEquals(2, sheet.getStates().size());
	}

	@Test
	public void strokeBetweenStatesMakesTransitionThatFollowsItsStates() {
		State a = rectangle(100, 100, 200, 120);
		State b = rectangle(500, 300, 200, 120);
		// The stroke starts inside a at (250, 160) and ends inside b at (550, 360).
		stroke(MouseEvent.BUTTON1, 250, 160, 550, 360);
		assertEquals(1, sheet.getTransitions().size());
		Transition t = (Transition)sheet.getTransitions().get(0);
		assertSame(a, t.getSource());
		assertSame(b, t.getTarget());
		// The line between the centres (200, 160) and (600, 360) passes through y = 260 at x =
		// 400.
		assertSame(t, sheet.getTransition(new Point2D.Double(400, 260)));
		// tap selects a state, and a drag from inside it moves it; the transition follows
		stroke(MouseEvent.BUTTON1, 600, 400);
		// This drag starts inside the selected b and moves it down 100, so its top goes from 300
		// to 400.
		stroke(MouseEvent.BUTTON1, 600, 400, 600, 500);
		assertEquals(400, b.getBounds2D().getY(), 1);
		assertNull(sheet.getTransition(new Point2D.Double(400, 260)));
		// With b's centre now at (600, 460), the line passes through y = 310 at x = 400, and the
		// old point is off the arrow.
		assertSame(t, sheet.getTransition(new Point2D.Double(400, 310)));
	}

	@Test
	public void draggingATransitionWithItsStateWarnsOnceAndMovesTheState() {
		rectangle(100, 100, 200, 120);
		State b = rectangle(500, 300, 200, 120);
		stroke(MouseEvent.BUTTON1, 250, 160, 550, 360);
		stroke(MouseEvent.BUTTON1, 600, 400); // tap selects b
		// The transition is selected together with b, so the drag below moves a transition along
		// with its state.
		SatinConstants.cmdsubsys.select((Transition)sheet.getTransitions().get(0));
		List<Window> opened = new CopyOnWriteArrayList<Window>();
		// Counting WINDOW_OPENED events shows that the stroke's many drag events open only one
		// dialog.
		AWTEventListener counting = e -> {
			if (e.getID() == WindowEvent.WINDOW_OPENED) {
				opened.add(((WindowEvent)e).getWindow());
			}
		};
		Toolkit.getDefaultToolkit().addAWTEventListener(counting, AWTEvent.WINDOW_EVENT_MASK);
		Thread answering = answerDialogs(null, null);
		stroke(MouseEvent.BUTTON1, 600, 400, 600, 500);
		// The answering thread and the listener are both stopped before the asserts, so a failure
		// leaves neither running.
		answering.interrupt();
		Toolkit.getDefaultToolkit().removeAWTEventListener(counting);
		assertEquals(1, opened.size());
		assertEquals(400, b.getBounds2D().getY(), 1);
	}

	@Test
	public void closingTheColorChooserKeepsTheInkColor() {
		// The ink colour is read from the class style of a new TimedStroke, before and after the
		// chooser is closed.
		Color ink = new TimedStroke().getClassPropertyStyle().getDrawColor();
		Thread answering = answerDialogs(null, null);
		// The listener ignores its event, so null is passed.
		sheet.new ColorListener().actionPerformed(null);
		answering.interrupt();
		assertEquals(ink, new TimedStroke().getClassPropertyStyle().getDrawColor());
	}

	@Test
	public void strokeFromEmptySpaceMakesDefaultState() {
		State a = rectangle(100, 100, 200, 120);
		// A stroke that starts in empty space at (20, 20) and ends inside a marks a as the default
		// instead of making a transition.
		stroke(MouseEvent.BUTTON1, 20, 20, 150, 150);
		assertTrue(a.isDefault());
		assertTrue(sheet.hasDefaultState());
		assertEquals(0, sheet.getTransitions().size());
	}

	@Test
	public void lettersLabelStatesAndTransitions() {
		State a = rectangle(100, 100, 200, 120);
		State b = rectangle(500, 100, 200, 120);
		// The letter strokes lie within a's outline, which spans 100 to 300 by 100 to 220, so each
		// recognised letter is appended to a's label.
		stroke(MouseEvent.BUTTON1, 150, 180, 165, 140, 180, 180); // a
		stroke(MouseEvent.BUTTON1, 190, 140, 190, 180, 210, 180); // l
		stroke(MouseEvent.BUTTON1, 220, 180, 220, 140, 240, 180, 240, 140); // n
		assertEquals("aln", a.getLabel());
		assertEquals("", b.getLabel());
		stroke(MouseEvent.BUTTON1, 250, 160, 550, 160);
		Transition t = (Transition)sheet.getTransitions().get(0);
		// The arrow runs along y = 160 between a's right edge at 300 and b's left edge at 500, so
		// (400, 160) lies on it.
		stroke(MouseEvent.BUTTON1, 400, 160, 420, 190, 440, 160); // v, starting on the arrow
		assertEquals("v", t.getLabel());
	}

	@Test
	public void deleteGestureRemovesStateAndItsTransitionsUntilUndone() {
		State a = rectangle(100, 100, 200, 120);
		State b = rectangle(500, 100, 200, 120);
		stroke(MouseEvent.BUTTON1, 250, 160, 550, 160);
		sheet.setDefaultState(b);
		// This right-button zigzag over b deletes b, and the transition that ends at b goes with
		// it.
		stroke(MouseEvent.BUTTON3, 540, 130, 640, 130, 540, 200, 640, 200);
		assertEquals(1, sheet.getStates().size());
		assertSame(a, sheet.getState(new Point2D.Double(200, 160)));
		assertEquals(0, sheet.getTransitions().size());
		assertFalse(sheet.getObjects().contains(b));

		// Undo brings back the same b with its transition and its default mark.
		SatinConstants.cmdqueue.undo();
		assertEquals(2, sheet.getStates().size());
		assertSame(b, sheet.getState(new Point2D.Double(600, 160)));
		assertEquals(1, sheet.getTransitions().size());
		assertTrue(b.isDefault());
		assertTrue(sheet.hasDefaultState());
		SatinConstants.cmdqueue.redo();
		assertEquals(1, sheet.getStates().size());
		assertEquals(0, sheet.getTransitions().size());
	}

	@Test
	public void cutAndPasteGestureKeepTheSheetsStatesAndTransitions() {
		State a = rectangle(100, 100, 200, 120);
		State b = rectangle(500, 100, 200, 120);
		stroke(MouseEvent.BUTTON1, 250, 160, 550, 160);
		b.setLabel("busy");
		stroke(MouseEvent.BUTTON1, 600, 160); // tap selects b
		// The v gesture cuts the selected b; the transition a to b leaves the sheet with it.
		stroke(MouseEvent.BUTTON3, 300, 350, 350, 450, 400, 350); // v: cut
		assertEquals(1, sheet.getStates().size());
		assertEquals(0, sheet.getTransitions().size());
		SatinConstants.cmdqueue.undo();
		assertEquals(2, sheet.getStates().size());
		assertEquals(1, sheet.getTransitions().size());

		// Paste moves b's copy by 20, to 520 through 720 by 120 through 240, so (710, 230) is
		// inside the copy and outside b, which ends at 700 by 220. No transition is pasted,
		// because a is not on the clipboard.
		stroke(MouseEvent.BUTTON3, 300, 450, 350, 350, 400, 450); // ^: paste, 20 below and to the right
		assertEquals(3, sheet.getStates().size());
		State copy = sheet.getState(new Point2D.Double(710, 230));
		assertNotNull(copy);
		// The copy is a new state with its own ID and its own label, so appending to it leaves b's
		// label alone.
		assertTrue(copy.getUniqueID() != b.getUniqueID());
		copy.appendLabel("2");
		assertEquals("busy2", copy.getLabel());
		assertEquals("busy", b.getLabel());
		// The stroke runs from inside a to inside the copy.
		stroke(MouseEvent.BUTTON1, 250, 200, 710, 230);
		assertEquals(2, sheet.getTransitions().size());
		assertSame(copy, ((Transition)sheet.getTransitions().get(1)).getTarget());

		// undo takes the pasted state and its transition away; redo brings back the same state
		SatinConstants.cmdqueue.undo();
		assertEquals(2, sheet.getStates().size());
		assertEquals(1, sheet.getTransitions().size());
		// Selecting a, b and their transition and then copying puts all three on the clipboard in
		// place of the cut b.
		SatinConstants.cmdsubsys.clear();
		SatinConstants.cmdsubsys.select(a);
		SatinConstants.cmdsubsys.select(b);
		SatinConstants.cmdsubsys.select((Transition)sheet.getTransitions().get(0));
		stroke(MouseEvent.BUTTON3, 390, 310, 300, 300, 300, 400, 390, 390); // c: copy a, b and a -> b
		// Redo runs the earlier paste again, which re-adds the objects it kept rather than reading
		// the new clipboard, so the same copy comes back.
		SatinConstants.cmdqueue.redo();
		assertSame(copy, sheet.getState(new Point2D.Double(710, 230)));
		assertEquals(3, sheet.getStates().size());

		// pasted with both its states, the transition joins their copies
		stroke(MouseEvent.BUTTON3, 300, 450, 350, 350, 400, 450);
		// The new paste adds copies of a and b; a's copy spans 120 to 320 by 120 to 240, so (310,
		// 230) falls in it and not in a.
		assertEquals(5, sheet.getStates().size());
		Transition joined = (Transition)sheet.getTransitions().get(1);
		assertSame(sheet.getState(new Point2D.Double(310, 230)), joined.getSource());
		assertEquals("busy", joined.getTarget().getLabel());
		// The target labelled busy is b's fresh copy, neither b nor the first copy.
		assertTrue(joined.getTarget() != b && joined.getTarget() != copy);
	}

	@Test
	public void editGestureChangesLabelUndoably() {
		State a = rectangle(100, 100, 200, 120);
		a.setLabel("old");
		Thread answering = answerDialogs(null, "new");
		// An L-shaped right-button stroke inside a opens an input dialog, which the thread answers
		// with "new".
		stroke(MouseEvent.BUTTON3, 150, 120, 150, 200, 250, 200);
		answering.interrupt();
		assertEquals("new", a.getLabel());
		// Undo brings back the label that the edit replaced.
		SatinConstants.cmdqueue.undo();
		assertEquals("old", a.getLabel());
	}

	@Test
	public void saveThenOpenGivesTheSameDiagram() throws Exception {
		State a = rectangle(100, 100, 200, 120);
		State b = rectangle(500, 100, 200, 120);
		a.setLabel("idle");
		b.setLabel("busy");
		sheet.setDefaultState(a);
		sheet.addTransition(a, b);
		((Transition)sheet.getTransitions().get(0)).setLabel("go");
		sheet.addTransition(b, b);
		// The answering thread picks this temporary file in both the save and the open file
		// choosers.
		File file = File.createTempFile("tss", ".xml");
		file.deleteOnExit();
		Thread answering = answerDialogs(file, null);
		// The diagram holds two labelled states, a as the default, the transition "go" from a to
		// b, and a loop from b to b.
		new Serializer(sheet).saveToFile();
		sheet.clear();
		// Reading the file into the cleared sheet has to rebuild the states at their old places,
		// because the lookups below use the original centres.
		new Serializer(sheet).readFromFile();
		// saved again after opening, each state is written once
		new Serializer(sheet).saveToFile();
		answering.interrupt();

		assertEquals(2, sheet.getStates().size());
		State idle = sheet.getState(new Point2D.Double(200, 160));
		State busy = sheet.getState(new Point2D.Double(600, 160));
		assertEquals("idle", idle.getLabel());
		assertEquals("busy", busy.getLabel());
		assertTrue(idle.isDefault());
		assertFalse(busy.isDefault());
		assertEquals(2, sheet.getTransitions().size());
		Transition go = (Transition)sheet.getTransitions().get(0);
		assertSame(idle, go.getSource());
		assertSame(busy, go.getTarget());
		assertEquals("go", go.getLabel());
		Transition loop = (Transition)sheet.getTransitions().get(1);
		assertSame(busy, loop.getSource());
		assertSame(busy, loop.getTarget());
		// The file is read back after the second save, the one that follows the open.
		String saved = new String(Files.readAllBytes(file.toPath()));
		// With limit -1 the split keeps trailing empty parts, so the count of parts minus one is
		// the number of tags: "x<State>y<State>" gives 3 parts, which is 2 tags.
		assertEquals(2, saved.split("<State>", -1).length - 1);
	}

	@Test
	public void lassoSelectsTheEnclosedStates() {
		State a = rectangle(100, 100, 100, 80);
		rectangle(500, 100, 100, 80);
		// The lasso from (80, 80) to (250, 220) encloses a, which spans 100 to 200 by 100 to 180,
		// but not the state at 500; it ends 5 pixels below where it started.
		stroke(MouseEvent.BUTTON3, 80, 80, 250, 80, 250, 220, 80, 220, 80, 85);
		Iterator selected = SatinConstants.cmdsubsys.getSelected();
		assertSame(a, selected.next());
		assertFalse(selected.hasNext());
	}
}
