/*
 * Tests TaskUtil against the SQLite files under res/, resetting them before each test so that a
 * change one test makes, such as emptying staff, never reaches the next. The tests cover a food
 * connection that enforces foreign keys, how table presence is judged, the inserted-item messages,
 * the staff rule, the reset itself and the fixed-width table listing.
 */
package ca.mcgill.cs.mnassif.taskutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

import task.JdbcTask.Item;

public class TaskUtilTest {

	@Before
	public void reset() throws Exception {
		TaskUtil.resetDatabases();
	}

	private static Connection staff() throws SQLException {
		return DriverManager.getConnection("jdbc:sqlite:res/staff.db");
	}

	@Test
	public void foodConnectionRejectsForeignKeyViolation() throws Exception {
		try (Connection c = TaskUtil.getFoodConnection(); Statement s = c.createStatement()) {
			// Row 10 points at category 1 and is accepted, which shows that the table takes rows
			// at all before the failing insert.
			s.executeUpdate("INSERT INTO food VALUES (10, 'pear', 1)");
			try {
				// Category 42 is missing, so this insert must throw for the test to pass.
				s.executeUpdate("INSERT INTO food VALUES (11, 'stone', 42)");
				fail("a food of a missing category was accepted");
			} catch (SQLException expected) {
			}
		}
	}

	@Test
	public void validConnectionNeedsTheTable() throws Exception {
		try (Connection c = TaskUtil.getFoodConnection()) {
			assertTrue(TaskUtil.isValidConnection(c, "category"));
			assertFalse(TaskUtil.isValidConnection(c, "dessert"));
		}
		// A null connection gives false, not an exception.
		assertFalse(TaskUtil.isValidConnection(null, "food"));
	}

	@Test
	public void checkInsertedItemsMessages() throws Exception {
		try (Connection c = TaskUtil.getFoodConnection()) {
			assertEquals("None of the items inserted: [7, 8]",
					TaskUtil.checkInsertedItems(c, "food", Arrays.asList(new Item(7), new Item(8))));
			// Item 3 is listed twice but appears once in the message and is counted once: of the
			// distinct ids 3 and 8, only 3 is a row of food, hence "Some (1)".
			assertEquals("Some (1) but not all items inserted: [3, 8]",
					TaskUtil.checkInsertedItems(c, "food", Arrays.asList(new Item(3), new Item(8), new Item(3))));
			assertEquals("All items inserted: [1, 2]",
					TaskUtil.checkInsertedItems(c, "category", Arrays.asList(new Item(1), new Item(2))));
			// An empty list is reported as none inserted, with an empty id list.
			assertEquals("None of the items inserted: []",
					TaskUtil.checkInsertedItems(c, "food", Collections.emptyList()));
		}
	}

	@Test
	public void staffUpdatedOnlyWithFourRegularsAndFourOthers() throws Exception {
		try (Connection c = staff(); Statement s = c.createStatement()) {
			assertFalse(TaskUtil.isStaffUpdated(c));
			// Staff is replaced by eight rows that alternate regular and chef, four of each, which
			// meets the rule.
			s.executeUpdate("DELETE FROM staff");
			for (int i = 0; i < 8; i++) {
				s.executeUpdate("INSERT INTO staff (name, role) VALUES ('n" + i + "', '"
						+ (i % 2 == 0 ? "regular" : "chef") + "')");
			}
			assertTrue(TaskUtil.isStaffUpdated(c));
			// The highest id is i = 7, a chef, so it loses its role; that leaves four regulars and
			// three others, and the check turns false.
			s.executeUpdate("UPDATE staff SET role = NULL WHERE role = 'chef' AND id = (SELECT MAX(id) FROM staff)");
			assertFalse(TaskUtil.isStaffUpdated(c));
		}
	}

	@Test
	public void resetRestoresChangedDatabase() throws Exception {
		try (Connection c = staff(); Statement s = c.createStatement()) {
			s.executeUpdate("DELETE FROM staff");
		}
		TaskUtil.resetDatabases();
		try (Connection c = staff(); Statement s = c.createStatement()) {
			// Five rows is what the shipped staff.db holds after a reset.
			assertEquals(5, s.executeQuery("SELECT COUNT(*) FROM staff").getInt(1));
		}
	}

	@Test
	public void listTablesPrintsTenCharacterColumns() throws Exception {
		// System.out is swapped for a buffer and restored in the finally block, so that later
		// tests still print even if listing fails.
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try (Connection c = TaskUtil.getFoodConnection(); Statement s = c.createStatement()) {
			// A 21-character name is printed as "leafy g...": seven characters and three dots fill
			// the ten-character column.
			s.executeUpdate("UPDATE category SET name = 'leafy green vegetable' WHERE id = 2");
			TaskUtil.listTables(c);
		} finally {
			System.setOut(out);
		}
		String printed = buffer.toString();
		// Each column is right-aligned in ten characters and followed by a space, under a dashed
		// rule of the same width.
		assertTrue(printed, printed.contains("TABLE category\n=====\n        id       name \n---------- ---------- \n"));
		assertTrue(printed, printed.contains("         2 leafy g... \n"));
		assertTrue(printed, printed.contains("TABLE food\n"));
	}
}
