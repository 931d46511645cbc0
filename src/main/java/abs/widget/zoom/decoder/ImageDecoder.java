package abs.widget.zoom.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * 图片解码器
 */
public interface ImageDecoder {
  /**解码方法*/
  Bitmap decode(Context context, Uri uri) throws Exception;
}
