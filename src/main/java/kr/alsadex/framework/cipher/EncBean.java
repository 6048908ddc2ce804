/*
 * Wraps Blowfish for text. encrypt keys a fresh cipher with the encrypt constant, encrypts the
 * string's bytes and returns Base64 text. decrypt runs the inverse steps with the decrypt constant
 * and reads the result as UTF-8.
 */
package kr.alsadex.framework.cipher;

import java.nio.charset.Charset;
import java.security.KeyException;

public class EncBean {

    public static String decrypt(String in) throws KeyException {
        Blowfish blowfish = new Blowfish();
        blowfish.InitContext(ConstantsBean.BLOWFISH_DECRYPT_KEY.getBytes(Charset.forName("UTF-8")));
        byte[] srcBytes = Base64.decode(in);
        byte[] decodingBytes = blowfish.Decoding(srcBytes, 0, srcBytes.length);
        String result = new String(decodingBytes, Charset.forName("UTF-8"));
        // trim drops the zero bytes left from block padding, but it also strips any leading or
        // trailing spaces or control characters of the original text.
        return result.trim();
    }

    public static String encrypt(String in) throws KeyException {
        Blowfish blowfish = new Blowfish();
        blowfish.InitContext(ConstantsBean.BLOWFISH_ENCRYPT_KEY.getBytes(Charset.forName("UTF-8")));
        byte[] bytes = blowfish.Encoding(in.getBytes(), 0, in.getBytes().length);
        return Base64.encodeBytes(bytes).trim();
    }
}
