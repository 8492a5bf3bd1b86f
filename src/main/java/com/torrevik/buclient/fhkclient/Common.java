package com.torrevik.buclient.fhkclient;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * HTTP GET and JSON for the screens. The code's fixed server addresses (http://203.0.113.x:port)
 * go to the address that the system property "buclient.server" gives, when it is set. A failed
 * request throws, so it ends in the caller's own catch block.
 */
public class Common {

	public static final String SETTING = "buclient.server";

	/** The address a request really goes to. */
	private static String realUrl(String url) {
		// An unset or empty setting leaves every address as written.
		String server = System.getProperty(SETTING, "");
		if (server.length() == 0) {
			return url;
		}
		// Only the scheme, host and optional port are replaced; the path and query stay. The
		// setting should have no trailing slash, and any "$" or "\" in it is read as replacement
		// syntax.
		return url.replaceFirst("^http://203\\.0\\.113\\.\\d+(:\\d+)?", server);
	}

	/** Opens the address for reading; the caller closes the stream. */
	public static InputStream open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(realUrl(url)).openConnection();
		// Ten seconds each for connecting and for reading.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		// Any status other than 200 throws, redirects included.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new RuntimeException("HTTP " + conn.getResponseCode() + " " + url);
		}
		return conn.getInputStream();
	}

	private static String get(String url) {
		try {
			InputStream in = open(url);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Reads until read reports end of stream, then decodes the whole body as UTF-8.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** One JSON object from the server. */
	public static JSONObject GetCategoryObject(String url) {
		try {
			return new JSONObject(get(url));
		} catch (org.json.JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/** A JSON array of businesses from the server. */
	public static JSONObject[] GetNearBuInfo(String url) {
		try {
			// The body must be a top-level JSON array. An empty array gives an empty result.
			JSONArray array = new JSONArray(get(url));
			JSONObject[] rows = new JSONObject[array.length()];
			for (int i = 0; i < rows.length; i++) {
				rows[i] = array.getJSONObject(i);
			}
			return rows;
		} catch (org.json.JSONException e) {
			throw new RuntimeException(e);
		}
	}
}
