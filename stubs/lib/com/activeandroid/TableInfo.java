// Part of the stand-in for the ActiveAndroid ORM (see ActiveAndroid.java): a model class's table
// name and annotated columns, with the conversions between fields, ContentValues and a Cursor.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public final class TableInfo {

	public static final String ID = "Id";

	private final Class<? extends Model> mType;
	private final String mTableName;
	private final List<Field> mFields = new ArrayList<Field>();
	private final List<String> mColumns = new ArrayList<String>();

	TableInfo(Class<? extends Model> type) {
		mType = type;
		// A model without @Table throws here in this stub, unlike ActiveAndroid, which uses the
		// class's simple name as the table name.
		mTableName = type.getAnnotation(Table.class).name();
		for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				Column column = field.getAnnotation(Column.class);
				if (column == null || Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				sqlType(field.getType());
				field.setAccessible(true);
				mFields.add(field);
				mColumns.add(column.name());
			}
		}
	}

	public String getTableName() {
		return mTableName;
	}

	String getCreateSql() {
		StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(mTableName)
				.append("\" (\"").append(ID).append("\" INTEGER PRIMARY KEY AUTOINCREMENT");
		for (int i = 0; i < mFields.size(); i++) {
			sb.append(", \"").append(mColumns.get(i)).append("\" ").append(sqlType(mFields.get(i).getType()));
		}
		return sb.append(")").toString();
	}

	/** The column types of the app's models: int, boolean (as 0 or 1) and String. */
	private static String sqlType(Class<?> t) {
		if (t == int.class || t == boolean.class) {
			return "INTEGER";
		}
		if (t == String.class) {
			return "TEXT";
		}
		// Only int, boolean and String fields are accepted here, and any other column type fails
		// when the table info is built; ActiveAndroid itself also maps types such as long, double
		// and Date.
		throw new IllegalArgumentException("Column type not supported: " + t.getName());
	}

	ContentValues toValues(Model model) {
		ContentValues values = new ContentValues();
		try {
			for (int i = 0; i < mFields.size(); i++) {
				String name = mColumns.get(i);
				Object v = mFields.get(i).get(model);
				if (v == null) {
					values.putNull(name);
				} else if (v instanceof Boolean) {
					values.put(name, ((Boolean) v) ? 1 : 0);
				} else if (v instanceof Integer) {
					values.put(name, (Integer) v);
				} else {
					values.put(name, (String) v);
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return values;
	}

	/** A new model filled from the cursor's current row. */
	@SuppressWarnings("unchecked")
	public <T extends Model> T load(Cursor c) {
		try {
			Constructor<? extends Model> ctor = mType.getDeclaredConstructor();
			ctor.setAccessible(true);
			Model model = ctor.newInstance();
			model.mId = c.getLong(c.getColumnIndexOrThrow(ID));
			for (int i = 0; i < mFields.size(); i++) {
				int idx = c.getColumnIndex(mColumns.get(i));
				if (idx < 0) {
					continue;
				}
				Field f = mFields.get(i);
				Class<?> t = f.getType();
				if (t == int.class) {
					f.set(model, c.getInt(idx));
				} else if (t == boolean.class) {
					f.set(model, c.getInt(idx) != 0);
				} else {
					f.set(model, c.getString(idx));
				}
			}
			return (T) model;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot load " + mType.getName(), e);
		}
	}
}
