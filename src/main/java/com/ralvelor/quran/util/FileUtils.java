package com.ralvelor.quran.util;

import java.io.Closeable;
import java.io.IOException;

public class FileUtils {
    /**
     * Closes the stream if there is one; a failure to close is ignored.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
