// Part of the stand-in for the ActiveAndroid ORM (see ActiveAndroid.java): the base of a stored
// model, with its row id and save.
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;

public abstract class Model {

	Long mId;

	public Model() {
	}

	/** Inserts the row the first time, updates it after; returns its id. */
	public final Long save() {
		TableInfo info = ActiveAndroid.getTableInfo(getClass());
		SQLiteDatabase db = ActiveAndroid.getDatabase();
		if (mId == null) {
			long id = db.insert("\"" + info.getTableName() + "\"", null, info.toValues(this));
			if (id != -1) {
				mId = id;
			}
		} else {
			db.update("\"" + info.getTableName() + "\"", info.toValues(this), TableInfo.ID + "=?",
					new String[] { mId.toString() });
		}
		return mId;
	}
}
