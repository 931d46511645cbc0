package zz;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import java.io.FileOutputStream;
@RunWith(RobolectricTestRunner.class) @GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResShotTmpTest {
  @Test public void shots() throws Exception {
    server.BuyServer.shared();
    Activity a = Robolectric.buildActivity(Activity.class).get();
    a.setTheme(com.video.buy.R.style.AppTheme);
    new java.io.File("/tmp/res/shots").mkdirs();
    for (String n : new String[]{"ui_mine","ui_cart","ui_goods_detail","ui_address_edit","list_item_goods","ui_forgot_pwd","ui_main","list_item_main_kill","ui_invoice","ui_feedback","list_item_address","list_item_main_video","ui_goods_first"}) {
      int id = com.video.buy.R.layout.class.getField(n).getInt(null);
      FrameLayout root = new FrameLayout(a);
      View v = a.getLayoutInflater().inflate(id, root, false);
      if (n.equals("ui_goods_detail")) { v.findViewById(com.video.buy.R.id.detail_content).setVisibility(View.VISIBLE); v.findViewById(com.video.buy.R.id.loading).setVisibility(View.GONE);}
      if (n.equals("list_item_address")) v.findViewById(com.video.buy.R.id.item_opt).setVisibility(View.VISIBLE);
      root.addView(v);
      int w = 1080, h = n.startsWith("list") ? 500 : 1920;
      root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
      root.layout(0, 0, w, h);
      Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
      b.eraseColor(0xfff2f2f2);
      root.draw(new android.graphics.Canvas(b));
      try (FileOutputStream o = new FileOutputStream("/tmp/res/shots/" + n + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
  }
}
