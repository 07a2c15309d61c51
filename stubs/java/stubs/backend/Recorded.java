// Stand-in for the app's backend (not served anywhere): one request as the local stand-in server
// received it, so a test can read what arrived (device/feature/error reports, faxes, lookups).
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;

public final class Recorded {
    public final String method;
    public final String path;
    public final String query;
    /** Request headers, names in lower case. */
    public final Map<String, List<String>> headers;
    public final String body;
    /** The answer's status code. */
    public final int status;
    /** User id of the session's member, or null. */
    public final String member;
    public final long timeMillis;

    @SuppressWarnings("unchecked")
    Recorded(Map<String, Object> m) {
        method = (String) m.get("method");
        path = (String) m.get("path");
        query = (String) m.get("query");
        headers = (Map<String, List<String>>) m.get("headers");
        body = (String) m.get("body");
        status = (Integer) m.get("status");
        member = (String) m.get("member");
        timeMillis = (Long) m.get("time");
    }

    public String header(String name) {
        List<String> values = headers.get(name.toLowerCase());
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /** The body as a JSON object, or null when it is not one. */
    public JsonObject json() {
        try {
            JsonElement e = JsonParser.parseString(body);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return method + " " + path + " -> " + status + (member != null ? " [" + member + "]" : "") + " " + body;
    }
}
