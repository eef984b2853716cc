/*
 * The encrypt and decrypt pair converts text to and from UTF-8 and delegates to encryptByte and
 * decryptByte, which build their AES cipher through cipher(). Keys come from key(), the SHA-256 of
 * the seed, a use word and the keyId: signing uses all 32 bytes for the "sign" use, while
 * encryption keeps the first 16 bytes of the "crypt" digest. An encrypted value is 16 IV bytes
 * followed by the ciphertext; toHex writes it and fromHex reads it back.
 */
package io.fennemex.oversea.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs request parameters and encrypts text and frames with a key chosen by keyId (1 the publishing
 * SDK, 3 the chat SDK). Signs are HMAC-SHA256 in lower-case hex; encrypted forms are AES-CBC with a
 * random IV in front, written as lower-case hex so that they travel as text. Every failure answers null.
 */
public final class FennemexCodecUtil {

    private static final String KEY_SEED = "io.fennemex.oversea.security.key.";
    private static final char[] HEX = "0123456789abcdef".toCharArray();
    /**
     * Matches the AES block size. With PKCS5 padding, even empty data gives one 16-byte block, so
     * the shortest result is 32 bytes, or 64 hex characters.
     */
    private static final int IV_LENGTH = 16;
    private static final SecureRandom RANDOM = new SecureRandom();

    private FennemexCodecUtil() {
    }

    /**
     * Signs the values in their order; a null value signs as "".
     */
    public static String signParam(int keyId, String[] values) {
        // A null values array throws inside the try as well, so it also answers null.
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key(keyId, "sign"), "HmacSHA256"));
            for (int i = 0; i < values.length; i++) {
                if (i > 0) {
                    // Values are joined by '&', so {"a", null, "c"} signs the bytes "a&&c".
                    mac.update((byte) '&');
                }
                mac.update((values[i] == null ? "" : values[i]).getBytes(StandardCharsets.UTF_8));
            }
            return toHex(mac.doFinal());
        } catch (Exception e) {
            return null;
        }
    }

    public static String encrypt(int keyId, String text) {
        return text == null ? null : encryptByte(keyId, text.getBytes(StandardCharsets.UTF_8));
    }

    public static String decrypt(int keyId, String text) {
        byte[] plain = decryptByte(keyId, text);
        return plain == null ? null : new String(plain, StandardCharsets.UTF_8);
    }

    public static String encryptByte(int keyId, byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            RANDOM.nextBytes(iv);
            byte[] sealed = cipher(Cipher.ENCRYPT_MODE, keyId, iv).doFinal(data);
            // copyOf zero-fills the IV copy up to the full length, and arraycopy then writes the
            // ciphertext after the first 16 bytes.
            byte[] out = Arrays.copyOf(iv, IV_LENGTH + sealed.length);
            System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
            return toHex(out);
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] decryptByte(int keyId, String text) {
        if (text == null) {
            return null;
        }
        try {
            // An odd-length string or a non-hex pair throws here and answers null.
            byte[] raw = fromHex(text.trim());
            // 32 hex characters or fewer hold no more than an IV, so nothing can be decrypted.
            if (raw.length <= IV_LENGTH) {
                return null;
            }
            byte[] iv = Arrays.copyOf(raw, IV_LENGTH);
            return cipher(Cipher.DECRYPT_MODE, keyId, iv).doFinal(raw, IV_LENGTH, raw.length - IV_LENGTH);
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, int keyId, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Takes the first 16 of the 32 digest bytes, which gives AES-128.
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key(keyId, "crypt"), 16), "AES"),
                new IvParameterSpec(iv));
        return cipher;
    }

    private static byte[] key(int keyId, String use) throws Exception {
        // For example, keyId 3 with use "crypt" hashes the text
        // "io.fennemex.oversea.security.key.crypt.3".
        return MessageDigest.getInstance("SHA-256")
                .digest((KEY_SEED + use + "." + keyId).getBytes(StandardCharsets.UTF_8));
    }

    private static String toHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The high nibble comes first, and & 0xf drops the sign extension of negative bytes,
            // so byte 0xA5 gives "a5".
            out[i * 2] = HEX[(bytes[i] >> 4) & 0xf];
            out[i * 2 + 1] = HEX[bytes[i] & 0xf];
        }
        return new String(out);
    }

    private static byte[] fromHex(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length");
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // Each two characters make one byte. parseInt gives 0 to 255, and the cast wraps
            // values above 127, so "ff" becomes -1.
            out[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return out;
    }
}
