package app.util;

/**
 * Gives the service host for OAuthApiClient's encoded host arrays. The arrays are not decoded:
 * the host comes from the setting staywell.service.host (default services.example).
 */
public class StringDecoder {

	/**
	 * The array is ignored; every call returns the same configured host.
	 */
	public static String decode(String[] encoded) {
		return System.getProperty("staywell.service.host", "services.example");
	}
}
