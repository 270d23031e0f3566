// Stand-in for the ActiveAndroid ORM (no registry serves it): a small working replacement written
// for this project over android.database.sqlite. Each model's table is made from its @Table and
// @Column annotations when the model is first used, or at start for the classes that the
// manifest's meta-data AA_MODELS names (comma-separated). The database is AA_DB_NAME, by default
// "Application.db".
package com.activeandroid;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class ActiveAndroid {

	private static SQLiteOpenHelper sHelper;
	private static final Map<Class<?>, TableInfo> sTables = new HashMap<Class<?>, TableInfo>();
	private static final Set<Class<?>> sCreated = new HashSet<Class<?>>();

	private ActiveAndroid() {
	}

	@SuppressWarnings("unchecked")
	public static synchronized void initialize(Context context) {
		if (sHelper != null) {
			sHelper.close();
		}
		sCreated.clear();
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		Bundle meta = null;
		try {
			ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(),
					PackageManager.GET_META_DATA);
			meta = info.metaData;
		} catch (PackageManager.NameNotFoundException e) {
			// no meta-data: defaults apply
		}
		String name = meta != null && meta.getString("AA_DB_NAME") != null ? meta.getString("AA_DB_NAME")
				: "Application.db";
		sHelper = new SQLiteOpenHelper(app, name, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		String models = meta != null ? meta.getString("AA_MODELS") : null;
		if (models != null) {
			for (String model : models.split(",")) {
				try {
					getTableInfo((Class<? extends Model>) Class.forName(model.trim(), false,
							app.getClassLoader()));
				} catch (ClassNotFoundException e) {
					throw new IllegalArgumentException("AA_MODELS names an unknown class: " + model, e);
				}
			}
		}
	}

	public static synchronized SQLiteDatabase getDatabase() {
		if (sHelper == null) {
			throw new IllegalStateException("ActiveAndroid.initialize(Context) was not called");
		}
		return sHelper.getWritableDatabase();
	}

	/** The model's table description; makes its table on first use. */
	public static synchronized TableInfo getTableInfo(Class<? extends Model> type) {
		TableInfo info = sTables.get(type);
		if (info == null) {
			info = new TableInfo(type);
			sTables.put(type, info);
		}
		if (sCreated.add(type)) {
			getDatabase().execSQL(info.getCreateSql());
		}
		return info;
	}
}
