package abs.widget.zoom.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

/**图片区域解码器*/
public interface ImageRegionDecoder {
  /**初始化解码器*/
  Point init(Context context, Uri uri) throws Exception;
  /**区域解码*/
  Bitmap decodeRegion(Rect sRect, int sampleSize);
  /**解码器是否可用*/
  boolean isReady();
  /**释放解码器*/
  void recycle();
}
