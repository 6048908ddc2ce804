/*
 * Parses an XML response string into a flat map from tag name to the text that directly follows
 * that tag's start tag, skipping RESULT tags. It walks every event in document order, so nesting
 * is flattened and parents and children land in the same map. It returns null on null, empty or
 * "null" input and on any parse failure.
 */
package kr.alsadex.cinehotellgu.util;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import kr.alsadex.cinehotellgu.common.Constants;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlUtil {

	public static Map<String, Object> resDataParseToMap(String resData)
	{
		// equalsIgnoreCase also treats "NULL" or "Null" as no data.
		if (resData == null || resData.equalsIgnoreCase("") || resData.equalsIgnoreCase("null")) {
			return null;
		}
		
		AndroidUtils.showLogEx(Constants.LOG_D, "resDataParseToMap", 
				String.format("resData = %s", resData));

		try
		{
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // With namespaces on, getName gives the local name without a prefix, so prefixed tags
            // are keyed by their bare name.
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();

            parser.setInput(new StringReader(resData));

            int eventType = parser.getEventType();
            Map<String, Object> mapRes = new HashMap<String, Object>();

            // 문서의 끝이 나올때까지 계속 반복
            while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                            // 태그가 시작되면 테그의 명칭을 가져온다.
                            String tagName = parser.getName();
                            // RESULT 태그는 건너뛴다.
                            if (tagName.compareToIgnoreCase("RESULT") != 0) {
                                // 태그의 직접 하위에 있는 Text를 가져오기 위해서 Text 타입인지 체크한다.
                                if (parser.next() == XmlPullParser.TEXT) {
                                        String data = parser.getText();
                                        // A repeated tag name overwrites the earlier value.
                                        // Whitespace counts as text, so "<A>\n<B>1</B></A>" gives
                                        // A="\n" and B="1". An empty "<A></A>" adds nothing,
                                        // because END_TAG follows.
                                        mapRes.put(tagName, data);
                                        AndroidUtils.showLogEx(Constants.LOG_D, "resDataParseToMap", 
                                                String.format("tagName = %s, Value = %s", tagName, data));
                                } else {
                                        // Another event, such as a child's start tag, is read again
                                        // by the loop instead of being skipped.
                                        eventType = parser.getEventType();
                                        continue;
                                }
                            }
                    }
                    eventType = parser.next();
            }
		return mapRes;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// A failed parse returns null, the same as empty input, so no partial map escapes.
		return null;
	}
}
