/* Stand-in server (stubs/server): one form POST as the app sent it. */
package stubs.server;

import java.util.Map;

public final class Request {
    public final String path;
    public final Map<String, String> params;
    public final Map<String, String> headers;

    Request(String path, Map<String, String> params, Map<String, String> headers) {
        this.path = path;
        this.params = params;
        this.headers = headers;
    }

    /** The posted value, or "" when the form lacks it. */
    public String get(String name) {
        String value = params.get(name);
        return value == null ? "" : value.trim();
    }

    /** The user the request names in its Username header or username field. */
    public String user() {
        String header = headers.get("username");
        return header != null ? header : get("username");
    }
}
