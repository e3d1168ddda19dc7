package com.elnovex.resource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Images shipped on the class path.
 */
public final class Res {
    private Res() {
    }

    /**
     * Null when there is no such image.
     */
    public static Bitmap getBitmap(String dir, String name) {
        InputStream in = Res.class.getResourceAsStream(dir + "/" + name);
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }
}
