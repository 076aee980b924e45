/*
 * Holds one JSON response string in a static field shared across the whole process, until it is
 * replaced or cleared.
 */
package bsnl.bsnl_teevra.utils;

public class DataCache {
    private static String jsonResponse;

    public static void setJsonResponse(String data) {
        jsonResponse = data;
    }

    public static String getJsonResponse() {
        return jsonResponse;
    }

    public static void clear() {
        jsonResponse = null;
    }
}
