/*
 * Reads a whole internal asset into a String by pulling 1000-byte chunks and appending each one
 * decoded with the platform default charset. A leading slash is stripped first, so "/data/a.txt"
 * is read as "data/a.txt".
 */
package com.taltavik.graphics;

import com.badlogic.gdx.Gdx;

import java.io.IOException;
import java.io.InputStream;

public final class TextFileReader {
    public static String readAsset(String str) throws IOException {
        if (str.startsWith("/")) str = str.substring(1);
        Log.log("Loading..." + str, (short) 1);
        InputStream is = Gdx.files.internal(str).read();
        String a_str = "";
        while (true) {
            byte[] a_buffer1 = readChunk(is);
            if (a_buffer1 == null) {
                is.close();
                return a_str;
            }
            a_str += new String(a_buffer1);
        }
    }

    // Reads up to 1000 bytes; returns null at the end of the stream
    public static byte[] readChunk(InputStream a_is) throws IOException {
        byte[] a_buffer = new byte[1000];
        byte[] a_buffer1 = null;
        int a_readCount = a_is.read(a_buffer, 0, 1000);
        // A read of 0 bytes ends the file just as -1 does. A short read is copied into an array
        // holding exactly the bytes read.
        if (a_readCount == 0 || a_readCount == -1) {
            a_buffer1 = null;
        } else {
            a_buffer1 = new byte[a_readCount];
            System.arraycopy(a_buffer, 0, a_buffer1, 0, a_readCount);
        }
        return a_buffer1;
    }
}
