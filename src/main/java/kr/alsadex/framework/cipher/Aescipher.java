/*
 * Symmetric encryption helpers built around one fixed AES key. Plain strings are encrypted and
 * then Base64-encoded, and Base64 strings are decoded and then decrypted. makePdu builds a token
 * made of the user info, a bar, and the MD5 hex of that info, and sends it through the same
 * encrypt path. decryptPdu reverses this and returns the joined text without splitting it or
 * checking the hash. Crypto failures are printed and turned into null.
 */
package kr.alsadex.framework.cipher;

import android.util.Base64;
import android.util.Log;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class Aescipher {
    /**
     * Inner classes need an enclosing Aescipher instance to be built; their encrypt and decrypt
     * take the key bytes as an argument instead of reading the key field.
     */
    public class uSecurityAes {
        protected String key = "YOUR_AES_KEY_16B";

        private byte[] _encrypt(byte[] key, String clear) {
            SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
            try {
                Cipher aes = Cipher.getInstance("AES");
                aes.init(Cipher.ENCRYPT_MODE, skeySpec);
                return aes.doFinal(clear.getBytes());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            }
            return null;
        }

        private String _decrypt(byte[] key, byte[] encrypted) {
            SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
            try {
                Cipher aes = Cipher.getInstance("AES");
                aes.init(Cipher.DECRYPT_MODE, skeySpec);
                return new String(aes.doFinal(encrypted));
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            }
            return null;
        }

        public void SetKey(String key) {
            this.key = key;
        }
    }

    public class uSecurityPOPTVAES extends uSecurityAes {
        public uSecurityPOPTVAES() {
            SetKey("YOUR_AES_KEY_16B");
        }
    }

    private static final String _key = "YOUR_AES_KEY_16B";


    //PDU 생성
    public static String makePdu(String userInfo) {
        if (userInfo == null || userInfo.equalsIgnoreCase("")) {
            return null;
        }

        String Pdu = null;

        try {
            String md5 = MD5(true, userInfo.getBytes());
            Log.d("Serpent_Log", String.format("makePdu MD5Hash = %s", md5));
            // For userInfo "abc" the text becomes "abc|" followed by the hex digest, which is at
            // most 32 characters.
            String pduStr = String.format("%s|%s", userInfo, md5.trim());
            Pdu = AesEncrypt(pduStr);
        }catch (Exception e1) {
            e1.printStackTrace();
        }

        // Trimming removes the line break that Base64.DEFAULT appends at the end of its output.
        return Pdu.trim();
    }

    private static String MD5(boolean padHex, byte[] data) {
        String buf = null;

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(data);

            byte messageDigest[] = md.digest();

            // Signum 1 reads the digest as unsigned, so the hex string has no minus sign but also
            // drops leading zero digits.
            BigInteger number = new BigInteger(1, messageDigest);

            // Now we convert it to a hex string
            buf = number.toString(16);

            //padding을 위한 코드 추가.
            if (padHex) {
                // Pads only to an even length: a 31-digit result becomes 32, while an even count
                // such as 30 is left unchanged.
                if (buf.length() % 2 == 1) {
                    buf = "0" + buf;
                }
            }

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return buf;
    }

    private static byte[] _encrypt(byte[] key, String clear) {
        // SecretKeySpec takes the key bytes as given; AES accepts 16, 24 or 32 bytes, and any
        // other length makes init throw InvalidKeyException, which is caught below and yields
        // null.
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        try {
            // Plain "AES" lets the provider pick its default mode and padding, and decryption must
            // use the same name to match.
            Cipher aes = Cipher.getInstance("AES");
            aes.init(Cipher.ENCRYPT_MODE, skeySpec);
            // getBytes uses the platform default charset, and _decrypt rebuilds the string with
            // that same default.
            return aes.doFinal(clear.getBytes());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String _decrypt(byte[] key, byte[] encrypted) {
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        try {
            Cipher aes = Cipher.getInstance("AES");
            aes.init(Cipher.DECRYPT_MODE, skeySpec);
            return new String(aes.doFinal(encrypted));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        return null;
    }


    public static String decryptPdu(String pduStr) {
    	if (pduStr == null || pduStr.equalsIgnoreCase("")) {
    		return null;
    	}

        String result = null;

        try {
            // Malformed Base64 throws IllegalArgumentException, which the catch below turns into a
            // null result.
            byte[] base64_b = Base64.decode(pduStr.getBytes(), Base64.DEFAULT); // BASE64를 디코딩해서 byte로 가져옴
            // _key.getBytes gives the same key bytes that AesEncrypt used, so output from makePdu
            // decrypts back to its joined text.
            result = _decrypt(_key.getBytes(), base64_b);
        }catch(Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String AesEncrypt(String str) {
    	return Base64.encodeToString(_encrypt(_key.getBytes(), str), Base64.DEFAULT);
    }

    public static String AesDecrypt(String str) {
    	// Unlike decryptPdu, nothing here checks for null or catches a decode error, so bad Base64
    	// throws to the caller.
    	byte[] base64_b = Base64.decode(str, Base64.DEFAULT);
    	return _decrypt(_key.getBytes(), base64_b);
    }
}
