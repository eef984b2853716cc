/*
 * Computes MD5 digests of a file or a string and returns them as 32 uppercase hexadecimal
 * characters. An empty string is returned when there is nothing to hash or hashing fails.
 */
package io.fennemex.oversea.distribute.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    private static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    private MD5() {
    }

    private static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // Masking gives a value from 0 to 255, so both nibble lookups stay inside the 16-entry
            // table. For example, byte -1 becomes 255 and yields "FF".
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    public static String getFileMD5(File file) {
        // Directories and missing paths return an empty string, as does any read error below.
        if (file.isFile()) {
            byte[] buf = new byte[4096];
            try {
                MessageDigest digester = MessageDigest.getInstance("MD5");
                int len;
                FileInputStream input = new FileInputStream(file);
                try {
                    // Reads the file in 4 KB chunks, so large files never need to fit in memory at
                    // once.
                    while ((len = input.read(buf, 0, buf.length)) != -1) {
                        digester.update(buf, 0, len);
                    }
                } finally {
                    input.close();
                }
                return bytesToHex(digester.digest());
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }

    public static String toMD5(String input) {
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so for non-ASCII text the digest depends
            // on that charset.
            messageDigest.update(input.getBytes());
            return bytesToHex(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
