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
		Table table = type.getAnnotation(Table.class);
		mTableName = table != null ? table.name() : type.getSimpleName();
		for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				Column column = field.getAnnotation(Column.class);
				if (column == null || Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				sqlType(field.getType());
				field.setAccessible(true);
				mFields.add(field);
				mColumns.add(column.name().length() > 0 ? column.name() : field.getName());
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

	private static String sqlType(Class<?> t) {
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
				|| t == Short.class || t == byte.class || t == Byte.class || t == boolean.class
				|| t == Boolean.class) {
			return "INTEGER";
		}
		if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
			return "REAL";
		}
		if (t == String.class || t == char.class || t == Character.class) {
			return "TEXT";
		}
		if (t == byte[].class) {
			return "BLOB";
		}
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
				} else if (v instanceof Long || v instanceof Integer || v instanceof Short || v instanceof Byte) {
					values.put(name, ((Number) v).longValue());
				} else if (v instanceof Float || v instanceof Double) {
					values.put(name, ((Number) v).doubleValue());
				} else if (v instanceof byte[]) {
					values.put(name, (byte[]) v);
				} else {
					values.put(name, v.toString());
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
				if (c.isNull(idx)) {
					if (!t.isPrimitive()) {
						f.set(model, null);
					}
				} else if (t == int.class || t == Integer.class) {
					f.set(model, c.getInt(idx));
				} else if (t == long.class || t == Long.class) {
					f.set(model, c.getLong(idx));
				} else if (t == short.class || t == Short.class) {
					f.set(model, c.getShort(idx));
				} else if (t == byte.class || t == Byte.class) {
					f.set(model, (byte) c.getInt(idx));
				} else if (t == boolean.class || t == Boolean.class) {
					f.set(model, c.getInt(idx) != 0);
				} else if (t == float.class || t == Float.class) {
					f.set(model, c.getFloat(idx));
				} else if (t == double.class || t == Double.class) {
					f.set(model, c.getDouble(idx));
				} else if (t == char.class || t == Character.class) {
					String s = c.getString(idx);
					f.set(model, s.isEmpty() ? '\0' : s.charAt(0));
				} else if (t == byte[].class) {
					f.set(model, c.getBlob(idx));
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
