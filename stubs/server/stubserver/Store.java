/*
 * Stand-in server (see StubServer): the in-memory data, a JSON object of named lists of records,
 * loaded from the data file. Every method locks the store, so requests on several threads see
 * whole changes.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

public class Store {

	private final JsonObject root;

	Store(JsonObject root) {
		this.root = root;
	}

	public static Store load(String file) throws IOException {
		String text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
		return new Store(JsonParser.parseString(text).getAsJsonObject());
	}

	/** The list of that name, made empty when the data has none. */
	public synchronized JsonArray list(String name) {
		if (!root.has(name)) {
			root.add(name, new JsonArray());
		}
		return root.getAsJsonArray(name);
	}

	public synchronized List<JsonObject> all(String list, Predicate<JsonObject> filter) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonElement e : list(list)) {
			if (filter.test(e.getAsJsonObject())) {
				found.add(e.getAsJsonObject());
			}
		}
		return found;
	}

	/** The first record of the list whose field holds the value, or null. */
	public synchronized JsonObject find(String list, String field, String value) {
		List<JsonObject> found = all(list, o -> value != null && value.equals(str(o, field)));
		return found.isEmpty() ? null : found.get(0);
	}

	/** Adds the record under a new numeric id in idField (one more than the largest) and returns it. */
	public synchronized JsonObject add(String list, String idField, JsonObject record) {
		long max = 0;
		for (JsonElement e : list(list)) {
			try {
				max = Math.max(max, Long.parseLong(str(e.getAsJsonObject(), idField)));
			} catch (NumberFormatException ignored) {
				// ids that are not numbers take no part in the count
			}
		}
		record.addProperty(idField, String.valueOf(max + 1));
		list(list).add(record);
		return record;
	}

	/** The records that pass the filter, newest first by the numeric idField: below lessThan (0: from the newest), at most max. */
	public synchronized List<JsonObject> page(String list, String idField, long lessThan, int max, Predicate<JsonObject> filter) {
		List<JsonObject> found = all(list, o -> filter.test(o) && (lessThan <= 0 || id(str(o, idField)) < lessThan));
		found.sort(Comparator.comparingLong((JsonObject o) -> id(str(o, idField))).reversed());
		return found.subList(0, Math.min(max, found.size()));
	}

	public synchronized boolean remove(String list, JsonObject record) {
		return list(list).remove(record);
	}

	public static String str(JsonObject o, String field) {
		JsonElement e = o == null ? null : o.get(field);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	/** Whether the record's field holds the value (false without a record or a value). */
	public static boolean eq(JsonObject o, String field, String value) {
		return o != null && value != null && value.equals(str(o, field));
	}

	public static int num(JsonObject o, String field) {
		String s = str(o, field);
		return s.isEmpty() ? 0 : Integer.parseInt(s);
	}

	/** A numeric id or number of a request, 0 when it is none. */
	public static long id(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** A time as the records hold it. */
	public static String format(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
	}

	public static String now() {
		return format(new Date());
	}
}
