package abs.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Bitmap helpers.
 */
public final class Bitmaps {
    /** Writes the bitmap as a PNG temp file and returns its path, or null on failure. */
    public static String bitmap2Temp(Bitmap bitmap) {
        try {
            File file = File.createTempFile("abs_", ".png");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
