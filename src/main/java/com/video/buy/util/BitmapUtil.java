package com.video.buy.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class BitmapUtil {

    /** The media-store content Uri of an image file, or a file Uri when the store does not hold it. */
    public static Uri pathToUri(Context context, String path) {
        Uri base = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor c = null;
        try {
            c = context.getContentResolver().query(base, new String[]{MediaStore.Images.Media._ID},
                    MediaStore.Images.Media.DATA + " = ?", new String[]{path}, null);
            if (c != null && c.moveToFirst()) return Uri.withAppendedPath(base, "" + c.getLong(0));
        } catch (Exception e) {
        } finally {
            if (c != null) c.close();
        }
        return Uri.fromFile(new File(path));
    }

    /** The bitmap as PNG bytes. */
    public static byte[] bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
