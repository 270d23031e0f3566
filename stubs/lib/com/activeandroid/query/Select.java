// Part of the stand-in for the ActiveAndroid ORM (see ActiveAndroid.java): starts a query of all
// columns of a model's table.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {

	public From from(Class<? extends Model> table) {
		return new From(table);
	}
}
