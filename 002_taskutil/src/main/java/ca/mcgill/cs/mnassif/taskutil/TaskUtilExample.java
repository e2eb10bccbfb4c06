/*
 * Resets the shipped SQLite databases and then prints TaskUtil's results on the food and staff
 * databases: the tables it lists, whether a named table is present, which of three item ids are
 * rows of food, and whether staff counts as updated.
 */
package ca.mcgill.cs.mnassif.taskutil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;

import task.JdbcTask;

/**
 * Runs TaskUtil's checks on the shipped databases. Start it from 002_taskutil so that res/ resolves.
 */
public class TaskUtilExample {

	public static void main(String[] args) throws Exception {
		TaskUtil.resetDatabases();
		try (Connection food = TaskUtil.getFoodConnection();
				Connection staff = DriverManager.getConnection("jdbc:sqlite:res/staff.db")) {
			TaskUtil.listTables(food);
			System.out.println("isValidConnection(food): " + TaskUtil.isValidConnection(food, "food"));
			System.out.println("isValidConnection(dessert): " + TaskUtil.isValidConnection(food, "dessert"));
			System.out.println(TaskUtil.checkInsertedItems(food, "food",
					Arrays.asList(new JdbcTask.Item(1), new JdbcTask.Item(2), new JdbcTask.Item(9))));
			System.out.println("isStaffUpdated: " + TaskUtil.isStaffUpdated(staff));
		}
	}
}
