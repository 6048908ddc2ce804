/*
 * Detail screen activity that carries a customer code, name, MAC address and coupon flag, taken
 * from saved state or the launching intent. It also keeps a short-lived record in shared
 * preferences, under couponMovieList, of which content ids were viewed. The record is a JSON array
 * of objects, each holding a CONTENT_ID and a millisecond timestamp in expiration. setViewMovie
 * adds an id and getViewMovie checks for one; both first drop entries older than the window and
 * write the pruned list back. Both also need onCreate to have run, so that preferences exists.
 */
package kr.alsadex.cinehotellgu.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import kr.alsadex.cinehotellgu.R;
import kr.alsadex.cinehotellgu.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieDetailsActivity extends FragmentActivity {
    public static final String SHARED_ELEMENT_NAME = "MovieDetailsActivity";
    public static final String MOVIE = "Movie";
    public static final String NOTIFICATION_ID = "NotificationId";
    private String m_CustCode;
    private String m_CustName;
    private String m_MacAddress;
    private boolean showCoupon=false;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * The viewing window is three hours in milliseconds: 1000 * 60 * 60 * 3 = 10,800,000.
     */
    long contentExpireTime = 1000 * 60 * 60 * 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.details);
        getIntentData(savedInstanceState);
        preferences = getSharedPreferences("MOVIE_DATA_STORE", MODE_MULTI_PROCESS);
        editor = preferences.edit();
    }

    public String getCustCode(){ return m_CustCode; }
    public String getCustName(){ return m_CustName; }
    public String getMacAddress(){ return m_MacAddress; }
    public boolean getShowCoupon(){ return showCoupon; }

    public void setViewMovie(String contentId){
        final String OLD_MOVIE_DATA = preferences.getString("couponMovieList", "");
        long expiration = System.currentTimeMillis();
        JSONArray movieDatas;
        try{
            movieDatas = new JSONArray();
            JSONArray oldMovieDatas;
            boolean isExists = false;
            try{
                // An empty or malformed stored string throws here and is treated as an empty list.
                oldMovieDatas = new JSONArray(OLD_MOVIE_DATA);
            }catch(JSONException e){
                oldMovieDatas = new JSONArray();
            }
            for(int i=0;i<oldMovieDatas.length();i++){
                JSONObject movieData = oldMovieDatas.getJSONObject(i);
                // An entry survives while its stored time plus the window is at or after now. An
                // entry stored at 0 is kept at 10,800,000 and dropped at 10,800,001.
                if(movieData.getLong("expiration")+contentExpireTime >= expiration){
                    if(StringUtils.nvl(movieData.getString("CONTENT_ID")).equals(contentId)) isExists = true;
                    movieDatas.put(movieData);
                }
            }
            // An id already in the list keeps its first timestamp, so viewing it again does not
            // extend its three hours.
            if(!isExists){
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("CONTENT_ID", contentId);
                jsonObject.put("expiration", expiration);
                movieDatas.put(jsonObject);
            }
            editor.putString("couponMovieList", movieDatas.toString());
            editor.commit();
        }catch(Exception e){
            e.printStackTrace();
        }
        try {
            JSONArray libraryMovieDatas = new JSONArray(OLD_MOVIE_DATA);
            for (int i = 0; i < libraryMovieDatas.length(); i++) {
                libraryMovieDatas.getJSONObject(i).getString("expiration");
            }
        } catch (JSONException e) {
        }
    }

    public boolean getViewMovie(String contentId){
        final String OLD_MOVIE_DATA = preferences.getString("couponMovieList", "");
        long expiration = System.currentTimeMillis();
        JSONArray movieDatas;
        boolean isExists = false;
        try{
            movieDatas = new JSONArray();
            JSONArray oldMovieDatas;
            try{
                oldMovieDatas = new JSONArray(OLD_MOVIE_DATA);
            }catch(JSONException e){
                oldMovieDatas = new JSONArray();
            }
            for(int i=0;i<oldMovieDatas.length();i++){
                JSONObject movieData = oldMovieDatas.getJSONObject(i);
                if(movieData.getLong("expiration")+contentExpireTime >= expiration){
                    if(StringUtils.nvl(movieData.getString("CONTENT_ID")).equals(contentId)) isExists = true;
                    movieDatas.put(movieData);
                }
            }
            // Even a lookup rewrites the stored list, removing expired entries as a side effect.
            editor.putString("couponMovieList", movieDatas.toString());
            editor.commit();
        }catch(Exception e){
            e.printStackTrace();
        }
        // If an entry fails to parse, the result reflects only the entries checked before the
        // failure.
        return isExists;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones read in getIntentData, so a recreated activity restores the
        // same values.
        outState.putString("CODE_CUST", m_CustCode);
        outState.putString("NAME_CUST", m_CustName);
        outState.putString("MACADDR", m_MacAddress);
        outState.putBoolean("SHOW_COUPON", showCoupon);
    }

    private void getIntentData(Bundle savedInstanceState){
        Bundle extras;
        // Saved state, when present, takes precedence over the intent extras.
        if (savedInstanceState != null)
            extras = savedInstanceState;
        else
            extras = getIntent().getExtras();
        try{
            m_CustCode = extras.getString("CODE_CUST", null);
            m_CustName = extras.getString("NAME_CUST", null);
            m_MacAddress = extras.getString("MACADDR", null);
            showCoupon = extras.getBoolean("SHOW_COUPON", false);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
