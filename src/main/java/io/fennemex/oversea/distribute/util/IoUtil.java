/*
 * Static helpers that copy bytes between streams and files and read or write text in a named
 * charset. copyAssetsFile and both saveFile overloads catch and print IOExceptions instead of
 * throwing, so the caller gets no sign that a write failed. readTextStream drops errors silently
 * and returns whatever it read before the failure. copyStream alone passes IOException on to the
 * caller. saveFile without the append flag delegates to the four-argument form with append false,
 * which truncates the file.
 */
package io.fennemex.oversea.distribute.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class IoUtil {

    public static void copyAssetsFile(Context context, String targetFilepath, String filename) {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = context.getAssets().open(filename);
            fos = new FileOutputStream(targetFilepath);
            byte[] buffer = new byte[8192];
            int len;
            // A blocking read into a non-empty buffer returns at least one byte or -1, so this
            // loop ends at end of stream.
            while ((len = is.read(buffer)) > 0) {
                fos.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // fos is closed before is. Each null check covers the case where opening the asset
                // or creating the output file threw first.
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        // Unlike copyAssetsFile, this stops only at -1 and neither flushes nor closes either
        // stream; the caller owns both.
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    public static String readTextStream(InputStream is, String encode){
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(is, encode));
            String line;
            // readLine strips line terminators and lines are appended with no separator, so "a\nb"
            // comes back as "ab".
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception e) {} finally {
            try {
                if(reader!=null) {
                    reader.close();
                }
            } catch (IOException e) {}
        }
        return sb.toString();
    }

    public static void saveFile(File file, String content, String encode) {
        saveFile(file, content, encode, false);
    }

    public static void saveFile(File file, String content, String encode, boolean append) {
        OutputStream os = null;
        try {
            // With append true the bytes go after the existing content; otherwise the file is
            // truncated. A missing file is created, but its parent directory must already exist or
            // FileNotFoundException is printed.
            os = new FileOutputStream(file, append);
            os.write(content.getBytes(encode));
            os.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
