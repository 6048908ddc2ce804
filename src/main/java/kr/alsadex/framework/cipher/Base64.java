package kr.alsadex.framework.cipher;

/**
 * Standard Base64 for the PDU, handed on to java.util.Base64.
 */
public class Base64 {

    public static String encodeBytes(byte[] source) {
        return java.util.Base64.getEncoder().encodeToString(source);
    }

    public static byte[] decode(String s) {
        // The MIME decoder skips line breaks, so wrapped Base64 decodes too.
        return java.util.Base64.getMimeDecoder().decode(s);
    }
}
