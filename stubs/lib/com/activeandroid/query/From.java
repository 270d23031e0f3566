// Part of the stand-in for the ActiveAndroid ORM (see ActiveAndroid.java): a query of one model's
// table with where (values bound as SQL parameters; several clauses are joined by AND), order by
// and limit, run as a list or a single model.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

public final class From {

	private final Class<? extends Model> mType;
	private final StringBuilder mWhere = new StringBuilder();
	private final List<String> mArgs = new ArrayList<String>();
	private String mOrderBy;
	private String mLimit;

	From(Class<? extends Model> type) {
		mType = type;
	}

	public From where(String clause, Object... args) {
		if (mWhere.length() > 0) {
			mWhere.append(" AND ");
		}
		mWhere.append('(').append(clause).append(')');
		for (Object arg : args) {
			mArgs.add(String.valueOf(arg));
		}
		return this;
	}

	public From orderBy(String orderBy) {
		mOrderBy = orderBy;
		return this;
	}

	public From limit(int limit) {
		mLimit = String.valueOf(limit);
		return this;
	}

	public <T extends Model> List<T> execute() {
		TableInfo info = ActiveAndroid.getTableInfo(mType);
		StringBuilder sql = new StringBuilder("SELECT * FROM \"").append(info.getTableName()).append('"');
		if (mWhere.length() > 0) {
			sql.append(" WHERE ").append(mWhere);
		}
		if (mOrderBy != null) {
			sql.append(" ORDER BY ").append(mOrderBy);
		}
		if (mLimit != null) {
			sql.append(" LIMIT ").append(mLimit);
		}
		List<T> list = new ArrayList<T>();
		Cursor c = ActiveAndroid.getDatabase().rawQuery(sql.toString(), mArgs.toArray(new String[0]));
		try {
			while (c.moveToNext()) {
				list.add(info.<T> load(c));
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** The first matching model, or null. */
	public <T extends Model> T executeSingle() {
		limit(1);
		List<T> list = execute();
		return list.isEmpty() ? null : list.get(0);
	}
}
