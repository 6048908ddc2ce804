/*
 * Converts between maps and a flat text format in which each field is key^value followed by |, and
 * each record of a list is followed by the 0x1E separator. makePdu builds that text, parsePdu and
 * parseReqPdu split it back into maps, and checkReqPdu tests required fields. makeReqString
 * encrypts one map's text through EncBean and attaches it to a request URL. Nothing is escaped, so
 * keys and values must not contain ^, |, tab or 0x1E.
 */
package kr.alsadex.framework.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.StringTokenizer;

import kr.alsadex.cinehotellgu.common.Constants;
import kr.alsadex.cinehotellgu.util.AndroidUtils;
import kr.alsadex.framework.cipher.EncBean;

/**
 * PDU T 형식을 생성 및 파싱한다.
 */
public class PduBean {

    /**
     * List타입의 map으로 PDU 스트링데이터를 생성한다.
     */
	public static String makePdu(List<Map<String, Object>> pduSource) {
		StringBuilder buffer = new StringBuilder();
		
		// Any exception stops the loop and is swallowed, so the text built so far is returned; a
		// null list gives an empty string.
		try {
			Iterator<Map<String, Object>> iterator = pduSource.iterator();

			while (iterator.hasNext()) {
				buffer.append(makePdu(iterator.next()));
				// The separator follows every record, the last one included.
				buffer.append('\u001e');
			}
		} catch(Exception e){
		}
		return buffer.toString();
	}

	/**
	 * map으로 PDU 스트링데이터를 생성한다.
	 */
	public static String makePdu(Map<String, Object> map) {
		StringBuilder buffer = new StringBuilder();
		try{
			Set<String> keysSet = map.keySet();
			Iterator<String> iterator = keysSet.iterator();

			String key = null;

			// Fields follow the map's own iteration order, and a null value is written as the text
			// null.
			while (iterator.hasNext()) {
				key = iterator.next();

				buffer.append(key);
				buffer.append("^");
				buffer.append(map.get(key));
				buffer.append("|");
			}
			AndroidUtils.showLogEx(Constants.LOG_D, "makePdu", buffer.toString());
		}catch(Exception e){
			e.printStackTrace();
		}
		return buffer.toString();
	}

	/**
	 * PDU 스트링데이터를 list&lt;Map&lt;String,String&gt;&gt; 형태로 파싱이 한다.
	 * 
	 * @param pdu PDU 스트링데이터
	 * @return list&lt;Map&lt;String,String&gt;&gt;
	 */
	public static List<Map<String, String>> parsePdu(String pdu) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// Records split on tab or 0x1E, fields on tab or |, and key from value on ^;
		// StringTokenizer skips empty tokens, so repeated separators create no empty records or
		// fields. Example: A^1|B^2|, 0x1E, A^3| gives [{A=1, B=2}, {A=3}].
		StringTokenizer tokenizer = new StringTokenizer(pdu, "\t\u001e");

		while (tokenizer.hasMoreTokens()) {
			StringTokenizer token = new StringTokenizer(tokenizer.nextToken(),
					"\t|");
			Map<String, String> map = new HashMap<String, String>();

			while (token.hasMoreTokens()) {
				StringTokenizer token2 = new StringTokenizer(token.nextToken(),
						"^");

				if (token2.hasMoreTokens()) {
					String key = token2.nextToken();
					String value = "";

					// A field without a value, such as k^, maps to an empty string; with several ^
					// only the second piece is kept, so a^b^c gives a=b, and a^^b also gives a=b
					// because empty pieces are skipped.
					if (token2.hasMoreTokens()) {
						value = token2.nextToken();
					}

					// A repeated key keeps its last value.
					map.put(key, value);
				}
			}

			list.add(map);
		}

		return list;
	}

	/**
	 * Prints len bytes from start in hex on one line, with a tab for each position past the array
	 * end; negative bytes are sign-extended, so -1 prints as ffffffff.
	 */
	private static void printHex(byte[] source, int start, int len) {
		String hex = null;

		for (int i = 0; i < len; i++) {
			if (i + start < source.length) {
				hex = Integer.toHexString(source[i + start]);
				System.out.print((hex.length() < 2) ? "0" : "");
				System.out.print(hex + " ");
			} else {
				System.out.print("\t");
			}
		}

		System.out.println();
	}

	/**
	 * 클라이언트의 요청 PDU 문자열을 Map으로 변환 한다.
	 * @param String pdu			요청 PDU 문자열
	 * @return Map<String, String>	요청 PDU의 변수와 값을 Map 형태로 반환
	 */
	public static Map<String, String> parseReqPdu(String pdu) {
		// Parses a single record with the same field rules as parsePdu; 0x1E is not a separator
		// here and stays inside tokens.
		Map<String, String> map = new HashMap<String, String>();
		StringTokenizer token = new StringTokenizer(pdu, "\t|");

		while (token.hasMoreTokens()) {
			StringTokenizer token2 = new StringTokenizer(token.nextToken(), "^");

			if (token2.hasMoreTokens()) {
				String key = token2.nextToken();
				String value = "";

				if (token2.hasMoreTokens()) {
					value = token2.nextToken();
				}

				map.put(key, value);
			}
		}

		return map;
	}

	/**
	 *
	 * @param Map<String, String> map	요청 PDU 변수와 값을 저장한 Map
	 * @param String columns			요청 PDU의 체크할 변수명
	 * @return boolean					요청 PDU에 필요한 변수명과 값이 존재하면 true, 아니면 false를 반환
	 */
	public static boolean checkReqPdu (Map<String, String> map, String columns) {
		// Column names are comma-separated, and empty names are skipped. Returns false on the
		// first name that is missing or whose value is empty, NULL or null; returns true when all
		// pass or columns has no names.
		StringTokenizer tokenizer = new StringTokenizer(columns, ",");
		
		while( tokenizer.hasMoreTokens() ) {
			String keys = tokenizer.nextToken();
			String values;
			
			try {
				values = map.get(keys);
			} catch (NoSuchElementException e) {
				return false;	
			}
			
			if(values == null) {
				return false;
			} else if( values.equals("") || values.equals("NULL") || values.equals("null")) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns null when cmd is null, empty or null in any letter case, when map is null, or when
	 * building fails.
	 */
	public static String makeReqString(String baseUrl, String cmd, Map<String, Object> map) {
		if(cmd == null || cmd.equalsIgnoreCase("null") || cmd.equalsIgnoreCase("")) {
			return null;
		}
		
		if(map != null) {
			try {
				StringBuffer sb = new StringBuffer();
				// No separator is inserted after baseUrl, so it must already end where CMD= can
				// follow; cmd A1 yields baseUrl + CMD=A1&V=03&C=20&PARAM&=&PDU= followed by the
				// encrypted text.
				sb.append(baseUrl);
				sb.append("CMD=" + cmd);
				sb.append("&V=03&C=20&PARAM&=&");
				sb.append("PDU=" + EncBean.encrypt(PduBean.makePdu(map)));
				AndroidUtils.showLogEx(Constants.LOG_D, "reqData = ", sb.toString());
				return sb.toString();
			} catch(Exception e) {
					e.printStackTrace();
			}
		}
		return null;
	}
}
