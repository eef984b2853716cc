package io.fennemex.oversea.distribute.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple-DES of a text under a text key, written as lowercase hex so the result can name a file.
 */
public class ThreeDESUtil {
    private ThreeDESUtil() {
    }

    /**
     * Null when the cipher is not available.
     */
    public static String encrypt(String data, String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            byte[] keyBytes = Arrays.copyOf(digest, 24);
            System.arraycopy(digest, 0, keyBytes, 16, 8);
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "DESede"));
            return Util.bytesToHex(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            LogUtil.e("ThreeDESUtil", "encrypt failed " + e.getMessage());
            return null;
        }
    }
}
