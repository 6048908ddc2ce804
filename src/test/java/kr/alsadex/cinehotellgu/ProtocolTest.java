/*
 * Checks the wire format without any server. It compares the app's Blowfish with the JDK's
 * Blowfish/ECB/NoPadding, builds a request URL with PduBean and decrypts its PDU back into fields,
 * and checks how XmlUtil flattens a reply into a map from tag to text.
 */
package kr.alsadex.cinehotellgu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import kr.alsadex.cinehotellgu.util.XmlUtil;
import kr.alsadex.framework.cipher.Blowfish;
import kr.alsadex.framework.cipher.ConstantsBean;
import kr.alsadex.framework.common.PduBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The request PDU and the reply XML that every server call rests on. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {
    /**
     * Both ciphers get the same key bytes, so any difference between their outputs lies in the
     * Blowfish class.
     */
    private static final byte[] KEY = ConstantsBean.BLOWFISH_ENCRYPT_KEY.getBytes(StandardCharsets.UTF_8);

    @Test
    public void blowfishAgreesWithJavaxCryptoOnWholeAndPartialBlocks() throws Exception {
        Cipher reference = Cipher.getInstance("Blowfish/ECB/NoPadding");
        reference.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "Blowfish"));
        // The first text fills exactly two 8-byte blocks. The second is 36 bytes long and ends in
        // a partial block.
        for (String text : new String[] { "12345678ABCDEFGH", "CODE_CUST^HTL1001|OTP_CODE^11223344|" }) {
            byte[] plain = text.getBytes(StandardCharsets.UTF_8);
            Blowfish blowfish = new Blowfish();
            blowfish.InitContext(KEY);
            // Rounds the length up to a multiple of 8 with zero bytes, so 36 becomes 40 and 16
            // stays 16. Blowfish.Encoding must produce the same result as this zero padding.
            byte[] padded = Arrays.copyOf(plain, (plain.length + 7) / 8 * 8);
            assertArrayEquals(text, reference.doFinal(padded), blowfish.Encoding(plain, 0, plain.length));
            // The two-byte prefix shows that Encoding encrypts only the bytes from the given
            // offset and length.
            byte[] shifted = ("XY" + text).getBytes(StandardCharsets.UTF_8);
            assertArrayEquals(text, reference.doFinal(padded), blowfish.Encoding(shifted, 2, plain.length));
        }
    }

    @Test
    public void requestPduRoundTrips() throws Exception {
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("ID_CUST", "HTL1001");
        fields.put("ID_MOVIE", "M101");
        fields.put("TM_POSITION", 20000L);
        String url = PduBean.makeReqString("http://127.0.0.1:18080/scs?", "IF-SCS-15", fields);
        // Everything before PDU= is fixed text: CMD, then V, C and PARAM, exactly as spelled in
        // the assertion.
        assertEquals("http://127.0.0.1:18080/scs?CMD=IF-SCS-15&V=03&C=20&PARAM&=&", url.substring(0, url.indexOf("PDU=")));

        Cipher decrypt = Cipher.getInstance("Blowfish/ECB/NoPadding");
        decrypt.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "Blowfish"));
        // The PDU is Base64 of the padded ciphertext. After decryption, trim() removes the
        // trailing zero padding, since it strips every character up to a space.
        byte[] pdu = decrypt.doFinal(java.util.Base64.getDecoder().decode(url.substring(url.indexOf("PDU=") + 4)));
        Map<String, String> parsed = PduBean.parseReqPdu(new String(pdu, StandardCharsets.UTF_8).trim());
        assertEquals("HTL1001", parsed.get("ID_CUST"));
        assertEquals("M101", parsed.get("ID_MOVIE"));
        // A long value comes back as its decimal text.
        assertEquals("20000", parsed.get("TM_POSITION"));
        // An empty command makes makeReqString return null.
        assertNull(PduBean.makeReqString("http://x/?", "", fields));
    }

    @Test
    public void replyXmlFlattensToItsTags() {
        Map<String, Object> map = XmlUtil.resDataParseToMap(
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?><RESULT><CODE>0</CODE><MESSAGE></MESSAGE><URL_MOVIE>http://h/a.wav</URL_MOVIE><NM_MOVIE>바다 &amp; 별</NM_MOVIE></RESULT>");
        assertEquals("0", map.get("CODE"));
        assertEquals("http://h/a.wav", map.get("URL_MOVIE"));
        assertEquals("바다 & 별", map.get("NM_MOVIE"));
        // An empty element gives null rather than an empty string. A nested tag is read by its own
        // name, and both the text "null" and malformed XML give a null map.
        assertNull(map.get("MESSAGE"));
        assertEquals("7", XmlUtil.resDataParseToMap("<RESULT><MOVIE><ID>7</ID></MOVIE></RESULT>").get("ID"));
        assertNull(XmlUtil.resDataParseToMap("null"));
        assertNull(XmlUtil.resDataParseToMap("<RESULT><CODE>0</RESULT>"));
    }
}
