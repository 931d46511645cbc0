/*
 * Reads the image twice from the content resolver: first for its bounds only, then in full at a
 * power-of-two sample size.
 */
package abs.widget.zoom.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

/**
 * Decodes the whole image with BitmapFactory, halving it until its longer side is at most 2048 px.
 */
public class SkiaImageDecoder implements ImageDecoder {
    @Override
    public Bitmap decode(Context context, Uri uri) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        read(context, uri, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 2048) options.inSampleSize *= 2;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = read(context, uri, options);
        if (bitmap == null) throw new IllegalArgumentException("not an image: " + uri);
        return bitmap;
    }

    private Bitmap read(Context context, Uri uri, BitmapFactory.Options options) throws Exception {
        // Each read opens a fresh stream, because the first one is closed after the bounds pass.
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
