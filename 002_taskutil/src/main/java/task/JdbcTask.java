package task;

/**
 * A task of inserting items into a database table, as TaskUtil checks it.
 */
public class JdbcTask {

	/**
	 * An item of the task, identified by the id of its row.
	 */
	public static class Item {
		private final int id;

		public Item(int id) {
			this.id = id;
		}

		public int getId() {
			return id;
		}
	}
}
