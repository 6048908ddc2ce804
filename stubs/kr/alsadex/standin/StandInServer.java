// Stand-in (not the product): the hotel's server and the broadcasters' live TV servers.
package kr.alsadex.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import org.json.JSONArray;
import org.json.JSONObject;

import kr.alsadex.cinehotellgu.error.ErrorDefine;
import kr.alsadex.framework.cipher.Aescipher;
import kr.alsadex.framework.cipher.Base64;
import kr.alsadex.framework.cipher.Blowfish;
import kr.alsadex.framework.cipher.ConstantsBean;
import kr.alsadex.framework.common.PduBean;

/**
 * Stand-in for the hotel's server and the broadcasters' live TV servers, which can't be had here.
 * It listens on the address the app's settings name and answers from its own data file
 * (stubs/standin-data.json): the door knocker, client registration and authentication, the
 * catalogue, movie and play info, coupons, play status, the registration page, a silent WAV for
 * every movie and channel, placeholder posters, and the KBS, SBS and MBC stream look-ups.
 * Requests are read the way the app writes them: CMD, and a PDU that is Base64 of Blowfish with
 * ConstantsBean.BLOWFISH_ENCRYPT_KEY. No coupon exists until issueCoupon is called.
 */
public class StandInServer {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final int WAV_SECONDS = 300;
	private static final int WAV_RATE = 8000;
	private static final int WAV_BYTES_PER_SECOND = WAV_RATE * 2;
	/** Media is sent as a stream: this much at once, then at twice its playing speed. */
	private static final int STREAM_BURST_SECONDS = 5;

	private final URI base;
	private final HttpServer server;
	private final Map<String, JSONObject> rooms = new HashMap<String, JSONObject>();
	private final Map<String, JSONObject> movies = new HashMap<String, JSONObject>();
	private final JSONArray catalogue;
	private final JSONObject channels;

	private final Set<String> usedOtps = new HashSet<String>();
	private final Map<String, String> registeredMacs = new HashMap<String, String>();
	private final Set<String> issuedCoupons = new HashSet<String>();
	private final Set<String> usedCoupons = new HashSet<String>();
	private final Set<String> purchases = new HashSet<String>();
	private final List<Map<String, String>> playStatuses = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	/**
	 * @param baseUrl  the hotel server's address from the app's settings, e.g. http://127.0.0.1:18080
	 * @param dataFile the rooms, catalogue and channels to serve
	 */
	public StandInServer(String baseUrl, File dataFile) throws Exception {
		base = URI.create(baseUrl);

		JSONObject data = new JSONObject(new String(readAll(new FileInputStream(dataFile)), UTF8));
		JSONArray roomList = data.getJSONArray("rooms");
		for (int i = 0; i < roomList.length(); i++) {
			JSONObject room = roomList.getJSONObject(i);
			rooms.put(room.getString("CODE_CUST"), room);
			if (room.has("MAC")) {
				registeredMacs.put(room.getString("CODE_CUST"), room.getString("MAC"));
			}
		}
		catalogue = data.getJSONArray("catalogue");
		for (int i = 0; i < catalogue.length(); i++) {
			JSONArray content = catalogue.getJSONObject(i).getJSONArray("content");
			for (int j = 0; j < content.length(); j++) {
				JSONObject movie = content.getJSONObject(j);
				movie.put("category", catalogue.getJSONObject(i).getInt("category"));
				movies.put(movie.getString("CONTENT_ID"), movie);
			}
		}
		channels = data.getJSONObject("channels");

		server = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
		HttpHandler cmd = new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				reply(ex, "text/xml; charset=utf-8", answerCommand(ex.getRequestURI().getRawQuery()));
			}
		};
		for (String path : new String[] { "/door", "/pcv", "/scs", "/coupon" }) {
			server.createContext(path, cmd);
		}
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				handleResource(ex);
			}
		});
	}

	public void start() {
		server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "stand-in server");
				t.setDaemon(true);
				return t;
			}
		}));
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * Issues a coupon serial that the coupon interface then accepts once.
	 */
	public synchronized void issueCoupon(String serial) {
		issuedCoupons.add(serial);
	}

	/**
	 * @return the play status reports received so far, each the request's PDU fields
	 */
	public List<Map<String, String>> getPlayStatuses() {
		synchronized (playStatuses) {
			return new ArrayList<Map<String, String>>(playStatuses);
		}
	}

	public synchronized String getRegisteredMac(String custCode) {
		return registeredMacs.get(custCode);
	}

	private synchronized String answerCommand(String rawQuery) {
		String cmd = param(rawQuery, "CMD");
		Map<String, String> pdu;
		try {
			pdu = decodePdu(param(rawQuery, "PDU"));
		} catch (Exception e) {
			return result(ErrorDefine.ERROR_CODE_INVALID_DATA, "PDU를 읽을 수 없습니다.");
		}
		if (cmd == null) {
			return result(ErrorDefine.ERROR_CODE_INVALID_DATA, "CMD가 없습니다.");
		}

		if (cmd.equals("IF-DNK-01")) {
			return result(ErrorDefine.ERROR_CODE_SUCCESS, "", "DOMAIN", base.getScheme() + "://" + base.getHost(), "PORT", String.valueOf(base.getPort()));
		} else if (cmd.equals("IF-PCV-02")) {
			return registerClient(pdu);
		} else if (cmd.equals("IF-PCV-03")) {
			String refusal = refusal(pdu, "CODE_CUST,MACADDR");
			if (refusal != null) {
				return refusal;
			}
			registeredMacs.put(pdu.get("CODE_CUST"), pdu.get("MACADDR"));
			return result(ErrorDefine.ERROR_CODE_SUCCESS, "등록되었습니다.");
		} else if (cmd.equals("IF-PCV-04")) {
			return authClient(pdu);
		} else if (cmd.equals("IF-SCS-13") || cmd.equals("IF-SCS-14")) {
			return movieInfo(cmd, pdu);
		} else if (cmd.equals("IF-SCS-15")) {
			String refusal = refusal(pdu, "ID_CUST,ID_MOVIE,ST_PLAY");
			if (refusal != null) {
				return refusal;
			}
			playStatuses.add(pdu);
			return result(ErrorDefine.ERROR_CODE_SUCCESS, "");
		} else if (cmd.equals("IF-SCS-33")) {
			return requestCoupon(pdu);
		}
		return result(ErrorDefine.ERROR_CODE_INVALID_DATA, "알 수 없는 요청입니다: " + cmd);
	}

	private String registerClient(Map<String, String> pdu) {
		String refusal = refusal(pdu, "CODE_CUST,OTP_CODE,MACADDR");
		if (refusal != null) {
			return refusal;
		}
		JSONObject room = rooms.get(pdu.get("CODE_CUST"));
		String otp = room.optString("OTP");
		if (usedOtps.contains(otp)) {
			return result(ErrorDefine.ERROR_CODE_UNUSED_OTP_2, "이미 사용된 인증번호입니다.");
		}
		if (!otp.equals(pdu.get("OTP_CODE"))) {
			return result(ErrorDefine.ERROR_CODE_INVALID_OTP_2, "인증번호가 올바르지 않습니다.");
		}
		usedOtps.add(otp);
		registeredMacs.put(pdu.get("CODE_CUST"), pdu.get("MACADDR"));
		return result(ErrorDefine.ERROR_CODE_SUCCESS, "등록되었습니다.");
	}

	private String authClient(Map<String, String> pdu) {
		String refusal = refusal(pdu, "CODE_CUST,MACADDR");
		if (refusal != null) {
			return refusal;
		}
		JSONObject room = rooms.get(pdu.get("CODE_CUST"));
		if (!pdu.get("MACADDR").equals(registeredMacs.get(pdu.get("CODE_CUST")))) {
			return result(ErrorDefine.ERROR_CODE_UNREGISTED_PC, "등록되지 않은 기기입니다. 프런트에 문의해 주세요.");
		}
		return result(ErrorDefine.ERROR_CODE_SUCCESS, "", "NAME_CUST", room.optString("NAME_CUST"));
	}

	private String movieInfo(String cmd, Map<String, String> pdu) {
		String refusal = refusal(pdu, "ID_CUST,ID_MOVIE");
		if (refusal != null) {
			return refusal;
		}
		JSONObject movie = movies.get(pdu.get("ID_MOVIE"));
		if (movie == null) {
			return result(ErrorDefine.ERROR_CODE_INVALID_DATA, "없는 영화입니다.");
		}
		String id = movie.optString("CONTENT_ID");
		if (cmd.equals("IF-SCS-13")) {
			return result(ErrorDefine.ERROR_CODE_SUCCESS, "", "NM_MOVIE", movie.optString("TITLE"), "IS_PPV", movie.optString("IS_PPV"), "PRICE", movie.optString("PRICE"));
		}

		boolean paid = movie.optInt("category") == 6 || movie.optString("IS_PPV").equals("Y");
		if (paid && !purchases.contains(pdu.get("ID_CUST") + "|" + id)) {
			return result(ErrorDefine.ERROR_CODE_ERROR, "쿠폰으로 구매한 뒤 시청할 수 있습니다.");
		}
		return result(ErrorDefine.ERROR_CODE_SUCCESS, "",
				"URL_MOVIE", url("/media/" + id + ".wav"),
				"TM_PLAY", movie.optString("RUNNING_TIME"),
				"SZ_FILE", String.valueOf(44 + WAV_SECONDS * WAV_BYTES_PER_SECOND),
				"CD_DISPLAY_PROFILE", "HD",
				"CD_VIDEO_PROFILE", "PCM",
				"CD_SCREEN_RATIO", "16:9",
				"URL_POSTER", url(movie.optString("POST_PATH")));
	}

	private String requestCoupon(Map<String, String> pdu) {
		String refusal = refusal(pdu, "ID_CUST,COUPON_SERIAL,ID_MOVIE");
		if (refusal != null) {
			return refusal;
		}
		if (!movies.containsKey(pdu.get("ID_MOVIE"))) {
			return result(ErrorDefine.ERROR_CODE_INVALID_DATA, "없는 영화입니다.");
		}
		String serial = pdu.get("COUPON_SERIAL");
		if (usedCoupons.contains(serial)) {
			return result(ErrorDefine.ERROR_CODE_ERROR, "이미 사용된 쿠폰입니다.");
		}
		if (!issuedCoupons.contains(serial)) {
			return result(ErrorDefine.ERROR_CODE_INVALID_DATA, "유효하지 않은 쿠폰입니다.");
		}
		usedCoupons.add(serial);
		purchases.add(pdu.get("ID_CUST") + "|" + pdu.get("ID_MOVIE"));
		return result(ErrorDefine.ERROR_CODE_SUCCESS, "쿠폰이 승인되었습니다.");
	}

	/**
	 * @param columns the fields the request needs, the customer's code first
	 * @return the answer refusing a request that lacks one of them or names an unknown customer, or
	 *         null
	 */
	private String refusal(Map<String, String> pdu, String columns) {
		if (!PduBean.checkReqPdu(pdu, columns)) {
			return result(ErrorDefine.ERROR_CODE_INVALID_DATA, "요청 정보가 올바르지 않습니다.");
		}
		if (!rooms.containsKey(pdu.get(columns.split(",")[0]))) {
			return result(ErrorDefine.ERROR_CODE_UNREGISTED_CLIENT, "등록되지 않은 고객입니다.");
		}
		return null;
	}

	private void handleResource(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String query = ex.getRequestURI().getRawQuery();

		if (path.equals("/lgu/list")) {
			if (!rooms.containsKey(param(query, "CUSTID"))) {
				reply(ex, 403, "text/plain", "unknown customer".getBytes(UTF8));
				return;
			}
			JSONArray list;
			try {
				list = new JSONArray(catalogue.toString());
				for (int i = 0; i < list.length(); i++) {
					JSONArray content = list.getJSONObject(i).getJSONArray("content");
					for (int j = 0; j < content.length(); j++) {
						content.getJSONObject(j).put("POST_PATH", url(content.getJSONObject(j).getString("POST_PATH")));
					}
				}
			} catch (Exception e) {
				throw new IOException(e);
			}
			reply(ex, "application/json; charset=utf-8", list.toString());
		} else if (path.equals("/regist")) {
			reply(ex, "text/html; charset=utf-8", registrationPage(param(query, "CUSTMAC")));
		} else if (path.startsWith("/media/") && path.endsWith(".wav")) {
			String seconds = param(query, "seconds");
			streamSilence(ex, seconds == null ? WAV_SECONDS : Integer.parseInt(seconds));
		} else if (path.startsWith("/poster/") && path.endsWith(".png")) {
			reply(ex, 200, "image/png", posterPng(path));
		} else if (path.equals("/tv/kbs")) {
			reply(ex, "text/plain", channelUrl("kbs", param(query, "reqid")));
		} else if (path.equals("/tv/sbs")) {
			reply(ex, "text/plain", checkTvPdu(param(query, "pdu")) ? channelUrl("sbs", param(query, "contentid")) : "error");
		} else if (path.equals("/tv/mbc/ts")) {
			reply(ex, "text/plain", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
		} else if (path.equals("/tv/mbc/hls")) {
			reply(ex, "text/plain", channelUrl("mbc", param(query, "broadcastID")));
		} else {
			reply(ex, 404, "text/plain", "not found".getBytes(UTF8));
		}
	}

	private String channelUrl(String broadcaster, String id) {
		JSONObject list = channels.optJSONObject(broadcaster);
		if (id == null || list == null || !list.has(id)) {
			return "error";
		}
		return url("/media/" + list.optString(id) + ".wav");
	}

	/**
	 * The SBS PDU is AES of "MAC|time|IP|MD5 of MAC|time|IP".
	 */
	private static boolean checkTvPdu(String pdu) {
		try {
			String plain = Aescipher.AesDecrypt(pdu);
			int cut = plain.lastIndexOf('|');
			String info = plain.substring(0, cut);
			String md5 = new BigInteger(1, MessageDigest.getInstance("MD5").digest(info.getBytes())).toString(16);
			if (md5.length() % 2 == 1) {
				md5 = "0" + md5;
			}
			return info.split("\\|").length == 3 && md5.equals(plain.substring(cut + 1));
		} catch (Exception e) {
			return false;
		}
	}

	private static String registrationPage(String mac) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>수신기 등록</title>"
				+ "<script>"
				+ "function regist(){var f=document.forms[0];"
				+ "AndroidPlugin.setResult('RESULT=REG|CUSTID='+f.custid.value+'|OTP='+f.otp.value+'|ROOMNO='+f.roomno.value);}"
				+ "function _exit(){AndroidPlugin.setResult('RESULT=CLOSE_REG');}"
				+ "</script></head><body style=\"background:#1e2a38;color:#fff;font-family:sans-serif\">"
				+ "<h1>객실 수신기 등록</h1><p>기기 " + escape(mac) + "</p>"
				+ "<form onsubmit=\"regist();return false;\">"
				+ "<p>고객 코드 <input name=\"custid\"></p>"
				+ "<p>객실 번호 <input name=\"roomno\"></p>"
				+ "<p>인증 번호 <input name=\"otp\"></p>"
				+ "<p><button type=\"submit\">등록</button> <button type=\"button\" onclick=\"_exit()\">닫기</button></p>"
				+ "</form></body></html>";
	}

	private static Map<String, String> decodePdu(String pdu) throws Exception {
		Blowfish blowfish = new Blowfish();
		blowfish.InitContext(ConstantsBean.BLOWFISH_ENCRYPT_KEY.getBytes(UTF8));
		byte[] bytes = Base64.decode(pdu);
		return PduBean.parseReqPdu(new String(blowfish.Decoding(bytes, 0, bytes.length), UTF8).trim());
	}

	/**
	 * @return the value of name in a raw query, with %XX escapes decoded and '+' kept as it is
	 */
	private static String param(String rawQuery, String name) {
		if (rawQuery == null) {
			return null;
		}
		for (String pair : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && pair.substring(0, eq).equals(name)) {
				try {
					return URLDecoder.decode(pair.substring(eq + 1).replace("+", "%2B"), "UTF-8");
				} catch (Exception e) {
					return null;
				}
			}
		}
		return null;
	}

	private String url(String path) {
		return base.getScheme() + "://" + base.getHost() + ":" + base.getPort() + path;
	}

	private static String result(int code, String message, String... pairs) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><RESULT>");
		sb.append("<CODE>").append(code).append("</CODE><MESSAGE>").append(escape(message)).append("</MESSAGE>");
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			sb.append('<').append(pairs[i]).append('>').append(escape(pairs[i + 1])).append("</").append(pairs[i]).append('>');
		}
		return sb.append("</RESULT>").toString();
	}

	private static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * A WAV header for seconds of 16-bit mono PCM, which any player opens without a decoder.
	 */
	private static byte[] wavHeader(int seconds) throws IOException {
		int dataSize = seconds * WAV_BYTES_PER_SECOND;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream(44);
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeBytes("RIFF");
		out.writeInt(Integer.reverseBytes(36 + dataSize));
		out.writeBytes("WAVEfmt ");
		out.writeInt(Integer.reverseBytes(16));
		out.writeShort(Short.reverseBytes((short) 1)); // PCM
		out.writeShort(Short.reverseBytes((short) 1)); // mono
		out.writeInt(Integer.reverseBytes(WAV_RATE));
		out.writeInt(Integer.reverseBytes(WAV_BYTES_PER_SECOND));
		out.writeShort(Short.reverseBytes((short) 2));
		out.writeShort(Short.reverseBytes((short) 16));
		out.writeBytes("data");
		out.writeInt(Integer.reverseBytes(dataSize));
		return bytes.toByteArray();
	}

	/**
	 * Sends seconds of silence as a WAV file the way a streaming server would: from the requested
	 * byte range, a few seconds at once and the rest at twice the playing speed.
	 */
	private static void streamSilence(HttpExchange ex, int seconds) throws IOException {
		byte[] header = wavHeader(seconds);
		int total = header.length + seconds * WAV_BYTES_PER_SECOND;
		int from = 0;
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=")) {
			from = Math.min(total, Integer.parseInt(range.substring(6, range.indexOf('-'))));
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (total - 1) + "/" + total);
		}
		ex.getResponseHeaders().set("Content-Type", "audio/wav");
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		ex.sendResponseHeaders(range == null ? 200 : 206, total - from);

		OutputStream out = ex.getResponseBody();
		try {
			if (from < header.length) {
				out.write(header, from, header.length - from);
				from = header.length;
			}
			int burst = STREAM_BURST_SECONDS * WAV_BYTES_PER_SECOND, chunk = WAV_BYTES_PER_SECOND / 4;
			byte[] silence = new byte[burst];
			for (int sent = 0; from < total; sent++) {
				int n = Math.min(sent == 0 ? burst : chunk, total - from);
				out.write(silence, 0, n);
				out.flush();
				from += n;
				Thread.sleep(125);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} finally {
			out.close();
		}
	}

	/**
	 * A solid 200x300 poster whose colour follows its name.
	 */
	private static byte[] posterPng(String name) throws IOException {
		int width = 200, height = 300, rgb = name.hashCode() & 0x7f7f7f;
		byte[] row = new byte[1 + width * 3];
		for (int x = 0; x < width; x++) {
			row[1 + x * 3] = (byte) (rgb >> 16);
			row[2 + x * 3] = (byte) (rgb >> 8);
			row[3 + x * 3] = (byte) rgb;
		}
		Deflater deflater = new Deflater();
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < height; y++) {
			raw.write(row);
		}
		deflater.setInput(raw.toByteArray());
		deflater.finish();
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!deflater.finished()) {
			idat.write(buf, 0, deflater.deflate(buf));
		}

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		DataOutputStream h = new DataOutputStream(header);
		h.writeInt(width);
		h.writeInt(height);
		h.write(new byte[] { 8, 2, 0, 0, 0 });
		pngChunk(png, "IHDR", header.toByteArray());
		pngChunk(png, "IDAT", idat.toByteArray());
		pngChunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void pngChunk(OutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(UTF8));
		crc.update(data);
		d.writeInt(data.length);
		d.writeBytes(type);
		d.write(data);
		d.writeInt((int) crc.getValue());
	}

	private static void reply(HttpExchange ex, String type, String body) throws IOException {
		reply(ex, 200, type, body.getBytes(UTF8));
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
