package com.eldevan.common.constants;

/**
 * Where the account server is. The system property "eldevan.server" points it elsewhere; it is
 * read on each call.
 */
public class URLConfig {

	private static final String DEFAULT_SERVER = "http://localhost:8080";

	/**
	 * @return the server's root URL, with no trailing slash
	 */
	public static String getServer() {
		return System.getProperty("eldevan.server", DEFAULT_SERVER);
	}
}
