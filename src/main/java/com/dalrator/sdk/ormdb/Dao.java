/*
 * Empties one named table of the shared database with a single delete.
 */
package com.dalrator.sdk.ormdb;

public class Dao {
	private String table;

	public Dao(String table) {
		this.table = table;
	}

	public void deleteAll() {
		DalratorDb.get().delete(table, null, null);
	}
}
