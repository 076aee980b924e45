/*
 * Stand-in server (stubs/server): the tables under stubs/server/data, loaded on first use and
 * kept in memory, so that writes change later reads until reset().
 */
package stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

public final class Data {
    private static final Map<String, JSONArray> tables = new HashMap<>();

    /** The tables' and answers' date-time form. */
    public static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private Data() {}

    static synchronized void reset() {
        tables.clear();
    }

    /** The rows of data/NAME.json (a JSON array of objects). */
    public static synchronized JSONArray table(String name) {
        return tables.computeIfAbsent(name, n -> {
            try {
                Path file = Path.of(System.getProperty("standin.data", "stubs/server/data"), n + ".json");
                return new JSONArray(Files.readString(file, StandardCharsets.UTF_8));
            } catch (IOException | org.json.JSONException e) {
                throw new IllegalStateException("stand-in table " + n + ": " + e, e);
            }
        });
    }

    /** True when the posted value asks for no filter ("", "ALL", or a "-- X --" prompt). */
    public static boolean any(String value) {
        return value == null || value.isEmpty() || value.equalsIgnoreCase("ALL") || value.startsWith("--");
    }

    /**
     * The rows whose columns equal the posted values, each given as "param=COLUMN" (or just a
     * name used for both, upper-cased for the column); a value that asks for no filter matches all.
     */
    public static JSONArray filter(JSONArray rows, Request request, String... params) {
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row != null && matches(row, request, params)) out.put(row);
        }
        return out;
    }

    public static boolean matches(JSONObject row, Request request, String... params) {
        for (String p : params) {
            int eq = p.indexOf('=');
            String param = eq < 0 ? p : p.substring(0, eq);
            String column = eq < 0 ? p.toUpperCase() : p.substring(eq + 1);
            String wanted = request.get(param);
            if (!any(wanted) && !wanted.equalsIgnoreCase(row.optString(column))) return false;
        }
        return true;
    }

    /** The rows whose yyyy-MM-dd column lies from start to end (either may be empty: open). */
    public static JSONArray between(JSONArray rows, String column, String start, String end) {
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row == null) continue;
            String day = row.optString(column);
            if (day.length() >= 10) day = day.substring(0, 10);
            if (!start.isEmpty() && day.compareTo(LocalDate.parse(start).toString()) < 0) continue;
            if (!end.isEmpty() && day.compareTo(LocalDate.parse(end).toString()) > 0) continue;
            out.put(row);
        }
        return out;
    }

    /** The first row of the table whose column equals the value (ignoring case), or null; an empty value finds none. */
    public static JSONObject find(String table, String column, String value) {
        JSONArray rows = table(table);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row != null && !value.isEmpty() && value.equalsIgnoreCase(row.optString(column))) return row;
        }
        return null;
    }

    /** {"status":true,"rowset":rows}, or {"status":false,"message":noData} when rows is empty. */
    public static String rowset(JSONArray rows, String noData) throws org.json.JSONException {
        if (rows.length() == 0) return refuse(noData);
        return answer(rows);
    }

    /** {"status":true,"rowset":rowset} (an array or an object). */
    public static String answer(Object rowset) throws org.json.JSONException {
        return new JSONObject().put("status", true).put("rowset", rowset).toString();
    }

    public static String refuse(String message) throws org.json.JSONException {
        return new JSONObject().put("status", false).put("message", message).toString();
    }

    public static String ok(String message) throws org.json.JSONException {
        return new JSONObject().put("status", true).put("message", message).toString();
    }
}
