// Part of the stand-in for the ActiveAndroid ORM (see ActiveAndroid.java): runs a statement on the
// database.
package com.activeandroid.util;

import com.activeandroid.ActiveAndroid;

public final class SQLiteUtils {

	public static void execSql(String sql) {
		ActiveAndroid.getDatabase().execSQL(sql);
	}
}
