/*
 * Case-insensitive search over rows: a row is kept, in its original order, when the string form of
 * any field contains the search text.
 */
package bsnl.bsnl_teevra.reports;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportFilter {

    public static JSONArray filter(JSONArray source, String search) {

        JSONArray result = new JSONArray();

        // A null or blank search returns the source array itself, not a copy.
        if (search == null || search.trim().isEmpty()) {
            return source;
        }

        // The search is lowercased but not trimmed, so " act" still needs its leading space; "Act"
        // matches a value of "ACTIVE".
        search = search.toLowerCase();

        for (int i = 0; i < source.length(); i++) {

            JSONObject row = source.optJSONObject(i);

            Iterator<String> keys = row.keys();

            boolean match = false;

            while (keys.hasNext()) {

                String value = row.optString(keys.next(), "");

                if (value.toLowerCase().contains(search)) {
                    match = true;
                    break;
                }
            }

            if (match) {
                result.put(row);
            }
        }

        return result;
    }
}
