package kr.alsadex.cinehotellgu.util;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Patterns;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * @description : string를 util
 **/
public class StringUtils {
	
	public static final String EMPTY_STRING="";
	public static final int EMPTY_Integer=0;
	public StringUtils() {
	}	
	
	/**
	 * null 값 처리를 하기 위한 함수
	 * 
	 * @param Object obj
	 * @return String
	 */
	public static String nvl(Object obj) {
		if (obj == null) {
			return ("");
		} else {
			String tmp = (String) obj;
			if (tmp.equals("null")) {
				return "";
			} else {
				return tmp;
			}
		}
	}
	
	/**
	 * null 값 처리를 하기 위한 함수, 값이 없을경우 지정 문자 반환
	 * 
	 * @param String strSrc
	 * @return String
	 */
	public static String nvl(String strSrc, String strDst) {
		if (strSrc == null || strSrc.equals("null") || strSrc.equals(""))
			return strDst;
		else
			return strSrc;
	}
	
	/**
	 * Only null, "null" and "" fall back to nVal; any other text goes to Integer.parseInt, so " 5"
	 * or "abc" throws NumberFormatException.
	 */
	public static int nvl(String strSrc, int nVal) throws Exception {
		if (strSrc == null || strSrc.equals("null") || strSrc.equals(""))
			return nVal;
		else
			return Integer.parseInt(strSrc);
	}
	
	/**
	 * null 값 처리를 하기 위한 함수
	 * 
	 * @param Object obj
	 * @return int
	 */
	public static int nvl(Object obj, int nVal) throws Exception {
		if (obj == null || obj.equals("null") || obj.equals("")){
			return nVal;
		}
		else
			return ((Integer)obj).intValue();
	}
	
	/**
	 * null 값 처리를 하기 위한 함수
	 * 
	 * @param Object obj
	 * @return boolean
	 */
	public static boolean nvl(Object obj, boolean bVal) throws Exception {
		if (obj == null  || obj.equals("null") || obj.equals("")){
			return bVal;
		}
		else
			return ((Boolean)obj).booleanValue();
	}
	
	/**
	 * null 값 처리를 하기 위한 함수
	 * 
	 * @param Object obj
	 * @return double
	 */
	public static double nvl(Object obj, double nVal) throws Exception {
		if (obj == null || obj.equals("null") || obj.equals(""))
			return nVal;
		else
			return ((Double)obj).doubleValue();
	}
	
	/**
	 * Parses the text, so "1.5" gives 1.5, while "1,5" throws NumberFormatException.
	 */
	public static double nvl(String obj, double nVal) throws Exception {
		if (obj == null || obj.equals("null") || obj.equals(""))
			return nVal;
		else
			return Double.parseDouble(obj);
	}
	
	/**
	 * null 값 처리를 하기 위한 함수
	 * 
	 * @param Object obj
	 * @return long
	 */
	public static long nvl(Object obj, long nVal) throws Exception {
		if (obj == null || obj.equals("null") || obj.equals(""))
			return nVal;
		else
			return ((Long)obj).longValue();
	}
	
	/**
	 * Parses the text with Long.parseLong; surrounding spaces or a decimal point throw
	 * NumberFormatException.
	 */
	public static long nvl(String strSrc, long nVal) throws Exception {
		if (strSrc == null || strSrc.equals("null") || strSrc.equals(""))
			return nVal;
		else
			return Long.parseLong(strSrc);
	}
	
	/**
	 * 밀리초 단위 시간을 재생시간 문자열로 변환
	 * @param timeMs
	 */
	public static String stringForTime(int timeMs){
		StringBuilder mFormatBuilder = new StringBuilder();
		Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
		
		int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours   = totalSeconds / 3600;
        
        // Clearing the builder before formatting keeps the Formatter output limited to this call.
        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
	}

	/**
	 * List 자료구조를 이용하여 트리형태의 html코드를 생성
	 * 
	 * @param List
	 *            list(String data, String level, String link), Map param(List 에
	 *            있는 key를 매핑(String data, String level, String link others))
	 * @return String
	 */
	public static String convertTreeData(List<Map<String, Object>> list,
			Map<String, Object> param) throws Exception {
		StringBuffer buf = new StringBuffer();
		Map<String, Object> list2 = null;
		// chkLevel starts at -1 so that the first row never closes a sibling item.
		int chkLevel = -1, level = 0;
		String levelColNm = (String) param.get("level");
		String dataColNm = (String) param.get("data");
		String linkDataColNm = (String) param.get("linkData");
		String target = nvl(param.get("target"));
		if (list.size() == 0)
			buf.append("<li>");
		for (int i = 0; i < list.size(); i++) {
			list2 = list.get(i);
			// The level column must hold a numeric String; any other value makes the parse throw.
			level = Integer.parseInt((String) list2.get(levelColNm));

			// A row at the same depth as the previous one closes the previous item.
			if (chkLevel == level)
				buf.append("</li>");
			// A row shallower than the previous one closes one list per level of difference, then
			// closes the item that owned those lists.
			if (i > 1)
				if (chkLevel > level) {
					for (int j = 0; j < (chkLevel - level); j++)
						buf.append("</li></ul>");
					buf.append("</li>");
				}
			// A row deeper than the previous one opens a child list inside the still-open item.
			if (i != 0 && i != list.size())
				if (chkLevel < level)
					buf.append("<ul>");

			buf.append("<li>");
			// Rows that have a link value become anchors; rows without one are shown in bold.
			if (!"".equals(nvl(list2.get(linkDataColNm)))) {
				buf.append("<a href=\"" + (String) list2.get(linkDataColNm)
						+ "\"");
				if (!"".equals(target))
					buf.append(" target=\"" + target + "\"");
				buf.append(">");
			} else
				buf.append("<b>");

			buf.append((String) list2.get(dataColNm));

			if (!"".equals(nvl(list2.get(linkDataColNm))))
				buf.append("</a>");
			else {
				buf.append("</b>");
			}

			chkLevel = level;
		}
		// Closes the last open item; an empty list still produces a single "<li></li>".
		buf.append("</li>");
		return buf.toString();
	}

	/**
	 * String의 각 바이트 값을 이어붙인 문자열로 return.
	 */
	public static String convertStrToAscii(String str) throws Exception {
		String result = "";
		byte oldByte[] = str.trim().getBytes();
		for (int i = 0; i < oldByte.length; i++) {
			result = result + (int) oldByte[i];
		}

		return result;
	}

	/**
	 * List 자료구조를 이용하여 메뉴탭를 생성
	 * 
	 * @param List
	 *            list(String data, String level, String link), Map param(List 에
	 *            있는 key를 매핑(String data, String level, String link others))
	 * @return String
	 * @throws Exception
	 */
	public static String convertTabData(List<Map<String, Object>> listTab,
			Map<String, Object> param) throws Exception {
		StringBuffer buf = new StringBuffer();

		buf.append("<ul>");
		for (int i = 0; i < listTab.size(); i++) {
			buf.append("<li><a href=\"" + listTab.get(i).get(param.get("tabURL"))
					+ "\"");
			buf.append(">");
			buf.append("<span>" + listTab.get(i).get(param.get("tabName"))
					+ "</span></a></li>");
		}
		buf.append("</ul>");

		return buf.toString();
	}

	/**
	 * 상단 메뉴 탭 목록과 각 탭의 iframe 영역 html을 생성
	 */
	public static String convertTopMenuTabData(List<Map<String, Object>> listTab)
	throws Exception {
		StringBuffer buf = new StringBuffer();

		buf.append("<ul>");
		for (int i = 0; i < listTab.size(); i++){
			buf.append("<li><a href=\""
					+ "#tabs-" + listTab.get(i).get("id_menu")
					+ "\">");
			buf.append("<span>" + listTab.get(i).get("nm_menu") + "</span></a></li>");
		}
		buf.append("</ul>");

		for (int i = 0; i < listTab.size(); i++) {
			buf.append("<DIV id=tabs-" + listTab.get(i).get("id_menu") + ">");

			buf.append("<iframe " +
					"name=\"contents\" " +
					"src=\""+listTab.get(i).get("action_url")+"\" " +
					"width=\"1280\" " +
					"height=\"1024\" " +
					"border=0 frameborder=0 framespacing=0 hspace=0 marginheight=0 marginwidth=0 scrolling=no vspace=0" +
					"></iframe>");
			buf.append("</DIV>");
		}
		return buf.toString();
	}

	/**
	 * 메뉴탭 tabName tabURL 데이터를 생성
	 * 
	 * @param String
	 *            tabName, String tabURL
	 * @return Map
	 * @throws Exception
	 */
	public static Map<String, Object> makeTabEntry(String tabName, String tabURL)
	throws Exception {
		Map<String, Object> entry = new HashMap<String, Object>();
		entry.put("tabName", tabName);
		entry.put("tabURL", tabURL);

		return entry;
	}

	/**
	 * String형 문자열을 type에 따라 자르거나 일정 길이마다 줄바꿈하기 위한 유틸함수
	 * 
	 * @param Map
	 * @param String
	 * @return String
	 * @throws Exception
	 */
	public static String getMsgText(Map<String, Object> param, String realMsg)
	throws Exception {
		int msgLength = realMsg.length();
		int msgType = Integer.parseInt(StringUtils.nvl((String) param.get("type"),"0"));
		int startLength = Integer.parseInt(StringUtils.nvl((String) param.get("sLength"),"0"));
		// When eLength is absent it defaults to the full message length.
		int endLength = Integer.parseInt(StringUtils.nvl((String) param.get("eLength"),new Integer(msgLength).toString()));

		StringBuffer buf = new StringBuffer();
		switch (msgType) {
		case 0:
			return realMsg;
		case 1:
			if (endLength <= msgLength) {
				return realMsg.substring(startLength, endLength);
			}
		case 2:
			if (endLength <= msgLength) {
				return realMsg.substring(startLength, endLength) + "...";
			}
		case 3:
			// Chunks end at endLength, 2*endLength and so on. For example, "abcdefg" with eLength
			// 3 gives "abc<br>def<br>g". An eLength of 0 would never move past the start.
			for (int i = 1; i > 0; i++) {
				int tmpMsgLength = endLength * i;
				if (tmpMsgLength > msgLength) {
					buf.append(realMsg.substring(startLength));
					break;
				} else {
					buf.append(realMsg.substring(startLength, tmpMsgLength));
					if (tmpMsgLength != msgLength)
						buf.append("<br>");
					startLength = endLength * i;
				}
			}

			return buf.toString();
		default:
			return null;
		}
	}

	/**
	 * JSON형태의 jqGrid Plugin에 데이터를 전송하기 위해 데이터 변환함수 List 자료구조를 이용하여
	 * jqGrid에 알맞는 데이터로 변환
	 * 
	 * @param List
	 * @param int
	 *            int String
	 * @return Map
	 * @throws Exception
	 */
	public static Map<String, Object> convertGridData(int page, int p2,
			List<Map<String, Object>> list, String gridStr) throws Exception {

		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		Map<String, Object> pageIndex = new HashMap<String, Object>();
		Map<String, Object> row = null;
		Map<String, Object> entry = null;
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				entry = new HashMap<String, Object>();
				row = list.get(i);
				entry.put("id", row.get(gridStr));

				entry.put("cell", row);

				rows.add(entry);
			}
		}
		pageIndex.put("page", page);
		pageIndex.put("total", p2);
		pageIndex.put("rows", rows);
		return pageIndex;
	}

	/**
	 * 구분자로 문자열을 모두 나누는 tokenAll함수
	 * 
	 * @param String
	 * @param String
	 * @return String[]
	 * @throws Exception
	 */
	public static String[] tokenAll(String toChg, String limits)
	throws Exception {
		Vector<Object> vtToken = new Vector<Object>();
		String[] strToken = null;
		String[] strIndex = null;
		if (toChg != null) {
			while (toChg.length() > 0) {
				strToken = token(toChg, limits);

				vtToken.add(strToken[0]);
				// Trimming also means a remainder made only of spaces ends the loop.
				toChg = new String(strToken[1].trim());
			}

			strIndex = new String[vtToken.size()];

			for (int i = 0; i < vtToken.size(); i++)
				strIndex[i] = (String) vtToken.get(i);
		}

		return strIndex;
	}

	/**
	 * tokenAll함수에서 사용하는 token함수
	 * 
	 * @param String
	 * @param String
	 * @return String[]
	 * @throws Exception
	 */
	public static String[] token(String Chgstr, String limits) throws Exception {
		String[] strToken = new String[2];
		int nb = -1;

		nb = Chgstr.indexOf(limits);
		if (nb == 0) {
			strToken[0] = "";
			strToken[1] = Chgstr.substring(nb + 1);
		} else if (nb > 0) {
			strToken[0] = Chgstr.substring(0, nb);
			strToken[1] = Chgstr.substring(nb + 1);
		} else {
			strToken[0] = Chgstr;
			strToken[1] = "";
		}
		return strToken;
	}

	/**
	 * 시퀀스 값 앞쪽에 지정한 길이가 될 때까지 0을 붙여주는 함수. 예) 아이디 : user000018
	 * [0]부분 0을 임의로 붙여주는 함수
	 * 
	 * @param int
	 *            i, String seq
	 * @return String
	 */
	public static String getSeqString(int i, String seq) {
		int seqLen = seq.length();

		if (seqLen < i)
			for (int j = 0; j < i - seqLen; j++)
				seq = "0" + seq;

		return seq;
	}

	/**
	 * String 에서 특정 문자열을 모두 치환하는 함수.
	 * 
	 * @param String
	 *            s, String s1,String s2
	 * @return String
	 */
	public static String replace(String s, String s1, String s2) {
		// Empty or null patterns return s unchanged, which also prevents an endless loop on an
		// empty s1.
		if (s == null || s.length() == 0 || s1 == null || s1.length() == 0
				|| s2 == null)
			return s;

		StringBuffer stringbuffer = new StringBuffer();
		int i = 0;
		int j = s.indexOf(s1);

		// The search resumes after the inserted match, so a replacement that contains s1 is not
		// replaced again.
		for (int k = s1.length(); j >= i; j = s.indexOf(s1, i)) {
			stringbuffer.append(s.substring(i, j));
			stringbuffer.append(s2);
			i = j + k;
		}
		stringbuffer.append(s.substring(i));
		return stringbuffer.toString();
	}
	
	/*
	 * 왼쪽부터 문자열 채우기
	 * str : 채울 문자열, cstr : 배열을 채울 문자
	 * len : 문자열 길이
	 */
	public static String fillLeftString(String str, char cstr, int len) {
		if(str == null){
			StringBuffer buf = new StringBuffer(0);
			for (int i = 0; i < len; i++) {
				buf.append(cstr);
			}
			return buf.toString();
		}
		// Padding is measured in bytes of the default charset, not in characters, so multibyte
		// text receives less fill.
		int strlen = str.getBytes().length;
		if (strlen >= len) {
			return str;
		}
		StringBuffer buf = new StringBuffer(0);
		for (int i = 0; i < len - strlen; i++) {
			buf.append(cstr);
		}
		buf.append(str);
		return buf.toString();
	}

	/**
	 * oracle paging을 위한 함수.
	 * 
	 * @param StringBuffer
	 *            sb
	 * @return StringBuffer
	 * @throws Exception
	 */	
	public static StringBuffer addPaging(StringBuffer sb)throws Exception{
		StringBuffer ret = new StringBuffer()
		.append(" SELECT * FROM (\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n")
		.append(" \tSELECT b.*, ROWNUM as rum FROM ( \t\t\t\t\t\t\t\t\t\t\t\t\t\t\n")
		.append(sb )
		.append(" \t)b \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n")
		.append(" ) \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\n")
		.append(" WHERE rum between (:page * :rp - (:rp-1)) and (:page * :rp)\t\t\t");

		return ret;
	}
	
	/**
	 * String null값 처리
	 * @param str
	 * @return ""
	 */
	public static String nvlnull(String str){
		if(str == null){
			return "";
		}else if(str.equals("null")){
			return "";
		}
		return str;
	}
	
	/**
	 * Integer null값 처리
	 * @param i
	 * @return 0
	 */
	public static int nvlnull(Integer i){
		if(i==null) return 0;
		return i;
	}
	
	/**
	 * Long null값 처리
	 * @param l
	 * @return 0
	 */
	public static long nvlnull(Long l){
		if(l==null) return 0L;
		return l;
	}
	
	/**
	 * 문자열이 빈문자열인지 아닌지 판별한다.
	 * @param str
	 * @return boolean
	 */
	public static boolean isEmpty(String str){
		if(str == null){
			return true;
		}else if(str.length()>0){
			return false;
		}else if("".equals(str)){
			return true;
		}
		return true;
	}
	
	/**
	 * The size is given in dip, because the second argument to AbsoluteSizeSpan is true.
	 */
	public static SpannableStringBuilder convertFontSize(String msg, int nSize) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(msg);
		ssb.setSpan(new AbsoluteSizeSpan(nSize, true), 0, msg.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		return ssb;
	}
	
	/**
	 * ForegroundColorSpan expects a resolved ARGB color value, not a resource id.
	 */
	public static SpannableStringBuilder convertFontColor(String msg, int colorResId) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(msg);
		ssb.setSpan(new ForegroundColorSpan(colorResId), 0, msg.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		return ssb;
	}
	
	public static SpannableStringBuilder convertFontBold(String msg) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(msg);
		ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, msg.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		return ssb;
	}
	
	public static SpannableStringBuilder convertFontStrike(String msg) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(msg);
		ssb.setSpan(new StrikethroughSpan(), 0, msg.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		return ssb;
	}
	
	public static SpannableStringBuilder convertFontUnderLine(String msg) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(msg);
		ssb.setSpan(new UnderlineSpan(), 0, msg.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		return ssb;
	}
	
	public static SpannableStringBuilder convertFontColorSize(String msg, int colorResId,
			int nSize) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(msg);
		ssb.setSpan(new ForegroundColorSpan(colorResId), 0, msg.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.setSpan(new AbsoluteSizeSpan(nSize, true), 0, msg.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		return ssb;
	}
	
	public static SpannableStringBuilder convertFontColorStrike(String msg, int colorResId) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(msg);
		ssb.setSpan(new ForegroundColorSpan(colorResId), 0, msg.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.setSpan(new StrikethroughSpan(), 0, msg.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		return ssb;
	}
	
	public static SpannableStringBuilder convertFontColorSizeStrike(String msg,
			int colorResId, int nSize) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(msg);
		ssb.setSpan(new ForegroundColorSpan(colorResId), 0, msg.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.setSpan(new AbsoluteSizeSpan(nSize, true), 0, msg.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.setSpan(new StrikethroughSpan(), 0, msg.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		return ssb;
	}
	
	public static SpannableStringBuilder convertFontColorBoldSize(String msg, int colorResId,
			int nSize) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(msg);
		ssb.setSpan(new ForegroundColorSpan(colorResId), 0, msg.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.setSpan(new AbsoluteSizeSpan(nSize, true), 0, msg.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, msg.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		return ssb;
	}
	
	public static SpannableStringBuilder convertFontBoldSize(String msg, int nSize) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(msg);
		ssb.setSpan(new AbsoluteSizeSpan(nSize, true), 0, msg.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, msg.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		return ssb;
	}

	public static SpannableStringBuilder convertFontStrikeColor(String msg, int colorResid) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(msg);
		ssb.setSpan(new ForegroundColorSpan(colorResid), 0, msg.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.setSpan(new StrikethroughSpan(), 0, msg.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		return ssb;
	}
	
	/**
	 * 이메일 유효성 체크
	 * @param email
	 */
	public static boolean validEmail(String email) {
		Pattern pattern = Patterns.EMAIL_ADDRESS;
		return pattern.matcher(email).matches();
	}
	
	/**
	 * 전화번호 유효성 체크
	 * @param phone
	 */
	public static boolean validPhone(String phone) {
		if(phone.length() != 10 && phone.length() != 11){
			return false;
		}

		Pattern pattern = Patterns.PHONE;
		return pattern.matcher(phone).matches();
	}
	
	public static String RandomStringGenerator(int len){

		StringBuffer buffer = new StringBuffer();
		for(int i=0;i<len;i++){
			buffer.append(randomLowerCharacter());
		}
		return buffer.toString();
	}
	
	/**
	 * The result is a letter from 'a' to 'z', because floor(random*26) falls in 0..25 and is added
	 * to 97.
	 */
	public static char randomLowerCharacter(){
		char tmp = (char)(Math.floor(Math.random()*26)+97);
		return tmp;
	}
	
	/**
	 * The result is a letter from 'A' to 'Z', with an offset of 65.
	 */
	public static char randomUpperCharacter(){
		char tmp = (char)(Math.floor(Math.random()*26)+65);
		return tmp;
	}
}
