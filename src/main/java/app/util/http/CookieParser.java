package app.util.http;

import java.net.HttpCookie;
import java.util.HashMap;
import java.util.Map;

/**
 * Collects the cookies of Set-Cookie header values and gives a cookie's value by its name.
 */
public class CookieParser {

	private final Map<String, String> values = new HashMap<String, String>();

	public void parse(String setCookie) {
		// Throws IllegalArgumentException on a malformed header; a repeated name keeps the later
		// value.
		for (HttpCookie cookie : HttpCookie.parse(setCookie)) {
			values.put(cookie.getName(), cookie.getValue());
		}
	}

	public String getValue(String name) {
		return values.get(name);
	}
}
