/*
 * String constants holding the key text that EncBean uses for encrypting and decrypting, plus a
 * third key string.
 */
package kr.alsadex.framework.cipher;

/**
 * Blowfish EncKey
 */
public class ConstantsBean {

    public static final String BLOWFISH_ENCRYPT_KEY = "BLOWFISH_ENCRYPT_KEY_PLACEHOLDER";
    public static final String BLOWFISH_DECRYPT_KEY = "BLOWFISH_DECRYPT_KEY_PLACEHOLDER";
    
    public static final String TICKET_ENCRYPT_KEY = "TICKET_ENCRYPT_KEY_PLACEHOLDER";
    
}
