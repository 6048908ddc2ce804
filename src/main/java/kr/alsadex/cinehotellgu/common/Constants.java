/*
 * Shared string keys and integer codes used across the app. They cover server field names,
 * SharedPreferences keys, XML tag names, web page status values, player types and log levels. All
 * members are compile-time constants, so a changed value reaches only the classes that are
 * recompiled against it. MainActivity uses three of the server field keys as Bundle keys.
 */
package kr.alsadex.cinehotellgu.common;

public class Constants {

    public static final String LOG_TAG = "Serpent_Log";
    /**
     * Both flags are compile-time booleans, so any branch that tests them is fixed when the using
     * class is compiled.
     */
    public static final boolean _DEBUG_MODE = true;
    public static final boolean IS_SERPENTAPP = false;

    /* 명령어 값 선언 */
    public static final String SERVER_VALUE_DEFAULT_STRING = "&V=03&C=20&PARAM&=&";
    public static final String SERVER_VALUE_PDU = "PDU";

    public static final String SERVER_VALUE_CMD = "CMD";
    /**
     * Holds a different string from SERVER_VALUE_CUST_CODE, so the two name separate fields and
     * cannot be swapped.
     */
    public static final String SERVER_VALUE_ID_CODE = "ID_CUST";
    public static final String SERVER_VALUE_STB_MACADDR = "MACADDR";

    // 결제인증 & 쿠폰인증
    public static final String SERVER_VALUE_TP_REQ = "TP_REQ";
    /**
     * Same string as XML_TAGNAME_COUPON_SERIAL, but the two are separate constants, so changing
     * one leaves the other as it is.
     */
    public static final String SERVER_VALUE_COUPON_SERIAL = "COUPON_SERIAL";

    // 동영상 재생 상태 정보
    public static final String SERVER_VALUE_IPADDR = "IPADDR";
    public static final String SERVER_VALUE_MOVIEID = "ID_MOVIE";
    public static final String SERVER_VALUE_ST_PLAY = "ST_PLAY";
    public static final String SERVER_VALUE_TM_POSITION = "TM_POSITION";
    public static final String SERVER_VALUE_DT_PLAY_START = "DT_PLAY_START";
    public static final String SERVER_VALUE_DT_PLAY_END = "DT_PLAY_END";

    /**
     * Distinct from SERVER_VALUE_STB_MACADDR and SERVER_VALUE_STB_GW_MACADDR, so each of the three
     * names its own field.
     */
    public static final String SERVER_VALUE_STB_ID_MACADDR = "ID_MAC";
    public static final String SERVER_VALUE_STB_LICENSE = "LICENSE";
    public static final String SERVER_VALUE_STB_ROOM_NUMBER = "ROOM_NO";
    /**
     * MainActivity uses this key, SERVER_VALUE_CUST_NAME and SERVER_VALUE_STB_MACADDR for both
     * intent extras and saved state. Changing a value changes what it reads back, so any sender of
     * those extras must use the same strings.
     */
    public static final String SERVER_VALUE_CUST_CODE = "CODE_CUST";
    public static final String SERVER_VALUE_CUST_NAME = "NAME_CUST";
    public static final String SERVER_VALUE_STB_GW_MACADDR = "GWMAC";
    public static final String SERVER_VALUE_CL_TYPE = "CL_TYPE";
    public static final String SERVER_VALUE_OTP_CODE = "OTP_CODE";

    /* 설정 저장하는 쉐어 프레퍼런스 키값 */
    public static final String PREFERVALUE_MAC = "PreferenceValue_Mac";
    public static final String PREFERVALUE_CUSTCODE = "PreferenceValue_Cust_Code";
    public static final String PREFERVALUE_CUSTNAME = "PreferenceValue_Cust_Name";
    public static final String PREFERVALUE_GW_MAC = "PreferenceValue_GW_Mac";
    public static final String PREFERVALUE_ROOM_NUMBER = "PreferenceValue_Room_Number";
    public static final String PREFERVALUE_OTP = "PreferenceValue_OTP";
    public static final String PREFERVALUE_SCREEN_MODE = "PreferenceValue_SREEN_MODE";
    public static final String PREFERVALUE_SCREEN_HEIGHT = "PreferenceValue_SREEN_HEIGHT";


    /* Device 서버로 값을 받아오는 XML tag */
    public static final String XML_TAGNAME_CUSTID = "CUSTID";
    /**
     * XML element names are case-sensitive, so each value must match the reply's tag exactly.
     */
    public static final String XML_TAGNAME_RESULT = "RESULT";
    public static final String XML_TAGNAME_CODE = "CODE";
    public static final String XML_TAGNAME_TOAST_MESSAGE = "TOAST_MESSAGE";

    public static final String XML_TAGNAME_COUPON_SERIAL = "COUPON_SERIAL";

    public static final String XML_TAGNAME_IS_PPV = "IS_PPV";
    public static final String XML_TAGNAME_URL_POSTER = "URL_POSTER";

    public static final String XML_TAGNAME_MESSAGE = "MESSAGE";

    public static final String XML_TAGNAME_URL_ADVMOVIE = "URL_ADV_MOVIE";
    public static final String XML_TAGNAME_NMMOVIE = "NM_MOVIE";
    public static final String XML_TAGNAME_CONTENTID = "MEDIAID";

    public static final String XML_TAGNAME_RESULT_TV = "TV_CONTENTS";
    public static final String XML_TAGNAME_TV_TYPE = "TY_TYPE";
    public static final String XML_TAGNAME_TV_TITLE = "TV_TITLE";
    public static final String XML_TAGNAME_URL = "URL";
    public static final String XML_TAGNAME_PORT = "PORT";

    public static final String XML_TAGNAME_URL_MOVIE = "URL_MOVIE";
    public static final String XML_TAGNAME_RESULT_TOASTMESSAGE = "RESULT_TOAST";
    public static final String XML_TAGNAME_PRICE = "PRICE";
    public static final String XML_TAGNAME_SZ_FILE = "SZ_FILE";
    public static final String XML_TAGNAME_TMPLAY = "TM_PLAY";
    public static final String XML_TAGNAME_RS_START = "RS_START";
    public static final String XML_TAGNAME_RS_END = "RS_END";

    public static final String XML_TAGNAME_NM_SITE = "NM_SITE";
    public static final String XML_TAGNAME_ID_CONTRACT = "ID_CONTRACT";
    public static final String XML_TAGNAME_DOMAIN = "DOMAIN";
    public static final String XML_TAGNAME_RESULTCODE = "RESULT_CODE";
    public static final String XML_TAGNAME_RESULT_DESC = "RESULT_DESC";
    public static final String XML_TAGNAME_ID_SITE = "ID_SITE";

    public static final String XML_TAGNAME_CD_DISPLAY_PROFILE = "CD_DISPLAY_PROFILE";
    public static final String XML_TAGNAME_CD_SCREEN_RATIO = "CD_SCREEN_RATIO";

    // TV 리스트 화면 조절
    public static final String XML_TAGNAME_SCREEN_MODE = "SCREEN_MODE";
    public static final String XML_TAGNAME_SCREEN_HEIGHT = "SCREEN_HEIGHT";
    public static final String XML_TAGNAME_CD_VIDEO_PROFILE = "CD_VIDEO_PROFILE";

    // Web page 값을 받아오는 XML tag
    public static final String WEBSTATUS_RESULT_REG = "REG";
    public static final String WEBSTATUS_RESULT_COUPON_NO = "COUPON_NO";
    public static final String WEBSTATUS_RESULT_PAY_SUCCESS = "PAY_SUCCESS";
    public static final String WEBSTATUS_RESULT_PAY_CANCEL = "PAY_CANCEL";
    public static final String WEBSTATUS_RESULT_COUPON_OK = "COUPON_OK";
    public static final String WEBSTATUS_RESULT_COUPON_CANCEL = "COUPON_CANCEL";
    public static final String WEBSTATUS_RESULT_QUICK_REG = "QUICK_REG";
    public static final String WEBSTATUS_RESULT_CLOSE_REG = "CLOSE_REG";
    public static final String WEBSTATUS_RESULT_CONTENTS = "CONTENTS";
    public static final String WEBSTATUS_RESULT_SCREENSET = "SCREEN_SET";

    public static final String WEBSTATUS_RESULT_ID_CONTENTS = "ID_CONTENTS";

    public static final String WEBSTATUS_TAGNAME_OTP = "OTP";
    public static final String WEBSTATUS_TAGNAME_ROOM_NUMBER = "ROOMNO";
    public static final String WEBSTATUS_TAGNAME_POSTER_URL = "POSTER_URL";

    // Player 종류
    public static final int PLAYER_TYPE_MOVIE = 1;
    public static final int PLAYER_TYPE_TV = 2;
    public static final int PLAYER_TYPE_NATIVE_MOVIE = 3;

    // Log info

    public static final int LOG_D = 1;
    public static final int LOG_E = 2;
    public static final int LOG_V = 3;
    public static final int LOG_I = 4;
    /**
     * Grouped with the log codes, but this is a String key, not a level code.
     */
    public static final String SERVER_IP = "SERVER_URL";

}
