/*
 * Computes the SHA-1 digest of a string's UTF-8 bytes and writes it as lowercase hex, which is 40
 * characters for the 20-byte digest.
 */
package cc.catalysts.kapsch.mcc_android.util.hash;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha1Hasher {

    public static String sha1Hex(String data) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        byte[] bytes = data.getBytes("UTF-8");
        md.update(bytes, 0, bytes.length);
        byte[] sha1hash = md.digest();
        return toHex(sha1hash);
    }

    /**
     * Writes two digits per byte, high nibble first. Example: byte 0xAF gives 10, written as 'a',
     * then 15, written as 'f', so "af". The & 0x0F removes the sign extension of negative bytes.
     */
    private static String toHex(byte[] buf) {
        StringBuffer result = new StringBuffer();
        int i = 0;
        while (i < buf.length) {
            int twoHalfBytes = (buf[i] >>> 4) & 0x0F;
            int j = 0;
            while (true) {
                if ((0 <= twoHalfBytes) && (twoHalfBytes <= 9))
                    result.append((char) ('0' + twoHalfBytes));
                else
                    result.append((char) ('a' + (twoHalfBytes - 10)));
                twoHalfBytes = buf[i] & 0x0F;

                // j is 0 after the high nibble and 1 after the low nibble, so the loop breaks
                // after exactly two digits.
                if (j++ >= 1) break;
            }
            i++;
        }

        return result.toString();
    }
}
