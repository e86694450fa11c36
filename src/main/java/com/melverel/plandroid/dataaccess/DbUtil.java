package com.melverel.plandroid.dataaccess;

/**
 * 
 * Contains utility methods for modifying database data before insert or update.
 * 
 */
public class DbUtil {

	/**
	 * Escapes a String to ensure it will be saved properly in the database
	 * 
	 * @param sql
	 *            - String to escape ({@code null} allowed, zero length String
	 *            allowed)
	 * @return {@code null} if {@code sql == null}, else escaped {@code sql}
	 */
	public static String escapeSQLString(String sql) {
		if (sql == null)
			return null;
		// Doubling each single quote is the SQL literal escape, so "it's" becomes "it''s"; the
		// result is only correct inside a single-quoted literal.
		return sql.replace("'", "''");
	}

}
