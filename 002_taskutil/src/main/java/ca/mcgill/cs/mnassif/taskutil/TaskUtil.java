/*
 * Helper routines for working with the SQLite databases under res/: opening the food database with
 * foreign keys enforced, checking that a connection is live and a given table exists, reporting
 * which expected item ids appear in a table, checking the staff roles, restoring the working
 * databases from their original copies, and printing every table to the console. isStaffUpdated
 * runs isValidConnection first, and listTables uses format to keep each console column ten
 * characters wide.
 */
package ca.mcgill.cs.mnassif.taskutil;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.sqlite.SQLiteConfig;

import task.JdbcTask;

public class TaskUtil {

	public static Connection getFoodConnection() throws SQLException {
		SQLiteConfig config = new SQLiteConfig();
		// SQLite leaves foreign key checks off on each connection unless asked, so the config's
		// properties are passed when the connection is opened.
		config.enforceForeignKeys(true);
		return DriverManager.getConnection("jdbc:sqlite:res/food.db", config.toProperties());
	}

	public static boolean isValidConnection(Connection connection, String targetTable) throws SQLException {
		// A timeout of 0 means isValid waits with no time limit.
		boolean validConnection = connection != null && connection.isValid(0);
		if (validConnection) {
			// The connection only counts as valid if the target table exists
			try (ResultSet tables = connection.getMetaData().getTables(null, null, targetTable, null)) {
				return tables.next();
			}
		} else {
			return false;
		}
	}

	public static String checkInsertedItems(Connection connection, String table, List<JdbcTask.Item> items)
			throws SQLException {
		// Ids go into a set, so duplicate item ids count once; with ids {1, 2, 3} and rows holding
		// 1 and 3, count is 2 and the result is "Some (2)".
		Set<Integer> ids = items.stream().map(JdbcTask.Item::getId).collect(Collectors.toSet());

		try (Statement stmt = connection.createStatement()) {
			try (ResultSet rs = stmt.executeQuery("SELECT id FROM " + table + ";")) {
				int count = 0;
				while (rs.next()) {
					if (ids.contains(rs.getInt("id"))) {
						count++;
					}
				}
				if (count == 0) {
					return "None of the items inserted: " + ids;
				} else if (count == ids.size()) {
					return "All items inserted: " + ids;
				} else {
					return "Some (" + count + ") but not all items inserted: " + ids;
				}
			}
		}
	}

	public static boolean isStaffUpdated(Connection connection) throws SQLException {
		if (!isValidConnection(connection, "staff")) {
			return false;
		}

		try (Statement stmt = connection.createStatement()) {
			try (ResultSet rs = stmt.executeQuery("SELECT role FROM staff;")) {
				int regulars = 0;
				int nonRegulars = 0;
				while (rs.next()) {
					String role = rs.getString("role");
					// One row with a null role fails the whole check at once.
					if (role == null) {
						return false;
					}
					if (role.equals("regular")) {
						regulars++;
					} else {
						nonRegulars++;
					}
				}
				// Passes only with exactly four "regular" rows and exactly four rows with some
				// other non-null role.
				return regulars == 4 && nonRegulars == 4;
			}
		}
	}

	public static void resetDatabases() throws Exception {
		Files.copy(Paths.get("res/food-original.db"), Paths.get("res/food.db"), StandardCopyOption.REPLACE_EXISTING);
		Files.copy(Paths.get("res/staff-original.db"), Paths.get("res/staff.db"), StandardCopyOption.REPLACE_EXISTING);
	}

	public static void listTables(Connection connection) throws SQLException {
		boolean validConnection = connection != null && connection.isValid(0);
		if (validConnection) {
			// The one Statement serves every table's query; each inner ResultSet closes before the
			// next query runs.
			try (Statement stmt = connection.createStatement();
					ResultSet tables = connection.getMetaData().getTables(null, null, null, new String[] { "TABLE" })) {
				while (tables.next()) {
					String tableName = tables.getString("TABLE_NAME");
					System.out.println("TABLE " + tableName);
					System.out.println("=====");
					try (ResultSet rs = stmt.executeQuery("SELECT * FROM " + tableName + ";")) {
						ResultSetMetaData meta = rs.getMetaData();
						int nbCols = meta.getColumnCount();
						String separatorRow = "";
						for (int i = 1; i <= nbCols; i++) {
							System.out.print(format(meta.getColumnName(i)) + " ");
							// One ten-dash segment per column matches the fixed width that format
							// returns.
							separatorRow += "---------- ";
						}
						System.out.println();
						System.out.println(separatorRow);
						while (rs.next()) {
							for (int i = 1; i <= nbCols; i++) {
								System.out.print(format(rs.getObject(i)) + " ");
							}
							System.out.println();
						}
					}
					System.out.println();
				}
			}
		}
	}

	/**
	 * Formats the object as a string with exactly 10 characters (for pretty
	 * printing in the console).
	 * 
	 * @param o Object to format.
	 * @return Formatted string.
	 */
	private static String format(Object o) {
		if (o == null) {
			return "          ";
		}
		String str = o.toString();
		// \v matches vertical whitespace such as line breaks, so a multi-line value still prints
		// on one console row.
		str = str.replaceAll("\\v", " ");
		if (str.length() > 10) {
			// Long values are cut to 7 characters plus "...", so a 12-character "Cheeseburger"
			// becomes "Cheeseb...", still 10 wide.
			str = str.substring(0, 7) + "...";
		} else {
			// Shorter values are padded on the left to 10 characters, so they print right-aligned.
			str = String.format("%10s", str);
		}
		return str;
	}
}
