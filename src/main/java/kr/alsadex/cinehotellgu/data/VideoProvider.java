package kr.alsadex.cinehotellgu.data;

import android.content.Context;
import android.text.SpannableStringBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.alsadex.cinehotellgu.common.Constants;
import kr.alsadex.cinehotellgu.util.AndroidUtils;
import kr.alsadex.cinehotellgu.util.JSONUtils;
import kr.alsadex.cinehotellgu.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * URL에서 받은 JSON 카탈로그를 읽어 카테고리별 {@link Movie} 목록으로
 * 메모리에 보관합니다.
 */
public class VideoProvider {
    // 로그태그
    private static final String TAG = "VideoProvider";

    /**
     * Process-wide cache keyed by category name; it stays null until a buildMedia call reads the
     * catalogue, and is never rebuilt afterwards.
     */
    private static HashMap<String, List<Movie>> sMovieList;
    private static String sPrefixUrl;
    private static Context sContext;

    /**
     * sContext에 Context를 할당한다.
     * @param context              Context to use.
     */
    public static void setContext(Context context) {
        // The first context ever passed wins, and later calls are ignored.
        if (sContext == null) {
            sContext = context;
        }
    }

    /**
     * 비디오 목록에서 모든 비디오를 Category/Videos로 매핑하는
     * 해시 맵을 제공합니다.
     */
    public static HashMap<String, List<Movie>> getMovieList() {
        return sMovieList;
    }

    public static HashMap<String, List<Movie>> buildMedia(Context ctx, String url) throws JSONException {
        // After the first build, the same map is returned whatever ctx or url is passed.
        if (sMovieList != null) {
            return sMovieList;
        }
        // The cache is assigned only after the whole catalogue is read, so a failed build is
        // tried again on the next call.
        HashMap<String, List<Movie>> movieList = new HashMap<>();

        // parseUrl returns null on a fetch or parse failure or an empty body.
        JSONArray jsArray = new VideoProvider().parseUrl(url);
        if (jsArray == null) {
            throw new JSONException("No catalogue from " + url);
        }

        for(int i=0; i<jsArray.length(); i++){
            JSONObject item = jsArray.getJSONObject(i);
            Long category = item.getLong("category");
            System.out.println("==="+category);

            JSONArray content = item.getJSONArray("content");
            String cateName = "";
            List<Movie> list = new ArrayList<Movie>();
            // Category codes outside 1-4 and 6 keep the empty name, so all such groups share the
            // "" key.
            if (category == 1){
                cateName = "추천영화";
            }else if (category == 2){
                cateName = "한국영화";
            }else if (category == 3){
                cateName = "외국영화";
            }else if (category == 4){
                cateName = "성인영화";
            }else if (category == 6){
                cateName = "프리미엄";
            }
            for (int j=0; j<content.length();j++){
                // A content item missing any required key is logged and skipped, while the rest of
                // the category is kept.
                try {
                    JSONObject jo = content.getJSONObject(j);
                    Movie movie = new Movie();
                    movie.setTitle(jo.getString("TITLE"));
                    movie.setDescription(jo.getString("STORY"));
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    // The bold spans are lost because builder.toString() returns plain text.
                    builder.append(StringUtils.convertFontBold("감독  "));
                    builder.append(jo.getString("DIRECTOR"));
                    builder.append(StringUtils.convertFontBold("  /  출연  "));
                    builder.append(jo.getString("STARRING"));
                    movie.setStudio(builder.toString());
                    movie.setCardImageUrl(jo.getString("POST_PATH"));
                    // The poster path serves as both the card image and the background image.
                    movie.setBackgroundImageUrl(jo.getString("POST_PATH"));
                    movie.setId(jo.getString("CONTENT_ID"));
                    movie.setCategory(cateName);

                    list.add(movie);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // put replaces any earlier list with the same name, so a repeated category keeps only
            // its last group.
            movieList.put(cateName, list);
        }

        sMovieList = movieList;
        return sMovieList;
    }

    protected JSONArray parseUrl(String _URL) {
        JSONArray jsArray = null;
        try {
            String strJSonData;
            AndroidUtils.showLogEx(Constants.LOG_D, "doInbackground", _URL);
            // The second argument is passed to getJSonHttp; its meaning is defined there.
            strJSonData = JSONUtils.getJSonHttp(_URL, 3);
            // A null or empty body leaves the result null instead of an empty array.
            if (strJSonData != null && (!strJSonData.equalsIgnoreCase("") )) {
                jsArray = new JSONArray(strJSonData);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AndroidUtils.showLogEx(Constants.LOG_D, "Exception", e.getMessage());
            e.printStackTrace();
        }
        return jsArray;
    }
}
