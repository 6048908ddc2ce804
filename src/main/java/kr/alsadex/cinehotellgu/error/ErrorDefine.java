package kr.alsadex.cinehotellgu.error;

/**
 * Numeric result codes grouped by where the error arises; the thousands digit roughly marks the
 * group, but each block mixes codes, e.g. 1001 to 1006 are REDIS while 1007 and 1010 are common.
 */
public class ErrorDefine {

    // 공통
    public static final int ERROR_CODE_SUCCESS                  = 0;          // Success
    public static final int ERROR_CODE_BLOCK_PC                 = 1007;       // Block PC
    public static final int ERROR_CODE_DB                       = 1010;       // DB Error
    /**
     * Shares the "DB Error" label with 1010 but is a distinct code.
     */
    public static final int ERROR_CODE_DB_SAVED                 = 2010;       // DB Error
    public static final int ERROR_CODE_ERROR                    = 3010;       // Error

    // REDIS
    public static final int ERROR_CODE_INVALID_DATA             = 1001;       // Incorrect Param
    public static final int ERROR_CODE_INVALID_OTP_2            = 1002;       // Invalid OTP Key
    public static final int ERROR_CODE_UNUSED_OTP_2             = 1003;       // Already Used OTP Key
    public static final int ERROR_CODE_UNUSED_GW                = 1004;       // Already Used GW
    public static final int ERROR_CODE_UNUSED_PC                = 1005;       // Already Used PC
    public static final int ERROR_CODE_UNREGISTED_PC            = 1006;       // Unregisted PC Data

    // DB
    public static final int ERROR_CODE_INVALID_DATA_2           = 2001;       // Cannot Convert to Table
    public static final int ERROR_CODE_UNREGISTED_GW            = 2002;       // Unregisted GW Data
    public static final int ERROR_CODE_UNREGISTED_CLIENT        = 2003;       // Unregisted Client Data
    public static final int ERROR_CODE_UNUSED_GW2               = 2004;       // Already Used GW
    public static final int ERROR_CODE_UNUSED_CLIENT            = 2005;       // Already Used Client

    // Server
    public static final int ERROR_CODE_INVALID_DATA3            = 3001;       // Incorrect Param
    public static final int ERROR_CODE_UNREGISTED_GW_2          = 3002;       // Unregisted GW
    public static final int ERROR_CODE_UNREGISTED_CLIENT2       = 3003;       // Unregisted Client
    public static final int ERROR_CODE_UNUSED_GW3               = 3004;       // Already Used GW
    public static final int ERROR_CODE_UNUSED_CLIENT2           = 3005;       // Already Used Client

    // Android
    public static final int ERROR_CODE_INVALID_OTP              = 1;          // Invalid OTP Key
    public static final int ERROR_CODE_NOT_USE_OTP              = 2;          // Not Used OTP Key

}
