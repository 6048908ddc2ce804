package kr.alsadex.cinehotellgu.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import kr.alsadex.cinehotellgu.common.Constants;

/**
 * HTTP GET helpers for the servers' replies.
 */
public class JSONUtils {

	/**
	 * Applies to connecting and to each read separately, so one try can take longer than 10 s.
	 */
	private static final int TIMEOUT = 10000;

	/**
	 * @param url   the request URL
	 * @param tries how many times to ask before giving up
	 * @return the body of the first successful reply, or null
	 */
	public static String getJSonHttp(String url, int tries) {
		// A count of zero or less still asks once.
		for (int i = 0; i < Math.max(tries, 1); i++) {
			String body = getStringHttpGet(url);
			if (body != null) {
				return body;
			}
		}
		return null;
	}

	/**
	 * @return the body of a 2xx reply as UTF-8 text, or null on any failure
	 */
	public static String getStringHttpGet(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(escapeControlChars(url)).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// Any status outside 200–299 gives null without reading the body, so getJSonHttp tries
			// again.
			if (conn.getResponseCode() / 100 != 2) {
				return null;
			}

			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			AndroidUtils.showLogEx(Constants.LOG_E, "getStringHttpGet", url + " " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Percent-encodes spaces and control characters (such as the line breaks of a Base64 PDU), as
	 * Android's HTTP client does, since java.net.URL refuses them.
	 */
	private static String escapeControlChars(String url) {
		StringBuilder sb = new StringBuilder();
		for (char c : url.toCharArray()) {
			// Covers the space (0x20) and every control character below it. A newline becomes
			// "%0A".
			if (c <= ' ') {
				sb.append(String.format("%%%02X", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
