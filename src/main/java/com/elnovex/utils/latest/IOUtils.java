package com.elnovex.utils.latest;

import java.io.Closeable;
import java.io.IOException;

public final class IOUtils {
    private IOUtils() {
    }

    /**
     * Closes the stream if it is not null and ignores a failure to close.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }
}
