/*
 * Walks the after-sales path. A paid order comes from paidOrder, and a refund request goes through
 * the form with two photos, rejected amounts and a server error. The refund then shows in the list
 * and in the detail steps, and the user enters the return shipment. The helpers wrap taps, delayed
 * loads, reflection on server objects and album answers. Server behaviour is steered through
 * BuyServer's static flags, and each flag is reset in a finally block so later tests see the
 * defaults.
 */
package com.video.buy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.video.buy.data.Cart;
import com.video.buy.data.OrderDetail;
import com.video.buy.data.OrderRefund;
import com.video.buy.ui.Order2RefundUI;
import com.video.buy.ui.OrderRefundDetailUI;
import com.video.buy.ui.OrderRefundUI;
import com.video.buy.ui.OrderRefundWriteUI;
import com.video.buy.util.Api;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import abs.ui.AlbumUI;
import abs.widget.Dialog;
import server.BuyServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** After-sales: the request with photos, the list of refunds, the steps, and the return shipment. */
public class RefundTest extends AppTest {

    /** A paid order of two T-shirts (78.00) for the signed-in user; pays on the stand-in page inside the test only. */
    static String paidOrder(String tel) throws Exception {
        Cart.CartGoods g = new Cart.CartGoods();
        g.prodId = "1001"; g.specDesc = "颜色:白;尺码:M"; g.cartNum = 2;
        // Creates the order directly through the API with one cart line of two 1001 items, paid by
        // alipay, and gets back the payment page address.
        String url = Api.get(BuyAsk.class).orderCreate("1", Collections.singletonList(g), "0", null, null, null, "alipay",
                "张三", tel, "广东省广州市天河区 1号").execute().body().data().url;
        BuyServer.payAnswer = true;
        // Opening the page while payAnswer is true marks the order paid, and the flag is turned
        // off even if the request fails.
        try { new URL(url).openStream().close(); } finally { BuyServer.payAnswer = false; }
        // 8 is the length of "orderId=", so an address ending "?orderId=42" returns "42".
        return url.substring(url.indexOf("orderId=") + 8);
    }

    /** A tap, then the main looper runs (Butterknife takes the next tap only after that). */
    static void click(View v) {
        v.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Lets the screen's delayed first load (200 ms) run. */
    static void later() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField only searches the object's own class, so fields inherited from a
        // superclass are not found.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The album's answer: one new picture file. */
    static Intent picked(String name) throws Exception {
        // Writes a real 4×4 PNG into the cache directory so the screen has a file to read and
        // upload.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> l = new ArrayList<>(Collections.singletonList(f.getPath()));
        // The path list goes under "select_result", the extra the refund screen reads the album's
        // picks from.
        return new Intent().putStringArrayListExtra("select_result", l);
    }

    @Test public void refundWithPhotosThenStepsAndReturnShipment() throws Exception {
        signIn("13955000101");
        String oid = paidOrder("13955000101");
        OrderDetail.OrderGoods item = Api.get(BuyAsk.class).orderDetail(oid).execute().body().data().prodList.get(0);

        Intent in = new Intent().putExtra("intent:id", oid).putExtra("intent:item", item);
        Order2RefundUI ui = open(Order2RefundUI.class, in);
        EditText money = ui.findViewById(R.id.refund_money);
        // The amount starts as the item's paid 78.00.
        assertEquals("78.0", money.getText().toString());

        click(ui.findViewById(R.id.refund_type));
        ViewGroup pop = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        ((NumberPicker) ((ViewGroup) pop.getChildAt(1)).getChildAt(0)).setValue(1);
        click(((ViewGroup) pop.getChildAt(0)).getChildAt(1));
        assertEquals("退款退货", ((TextView) ui.findViewById(R.id.refund_type_des)).getText().toString());

        for (int i = 0; i < 2; i++) {
            click(ui.findViewById(R.id.refund_photo));
            Intent album = shadowOf(ui).getNextStartedActivity();
            assertEquals(AlbumUI.class.getName(), album.getComponent().getClassName());
            // The album's limit shrinks as photos are added: 3 for the first pick, 2 for the
            // second.
            assertEquals(3 - i, album.getIntExtra("max_select_count", 0));
            shadowOf(ui).receiveResult(album, Activity.RESULT_OK, picked("refund" + i));
        }
        assertEquals(2, ((LinearLayout) ui.findViewById(R.id.refund_photo_list)).getChildCount());

        ((EditText) ui.findViewById(R.id.refund_des)).setText("尺码不合适");
        money.setText("100");
        click(ui.findViewById(R.id.refund_submit));
        // 100 is over the 78 paid, so the form stays up and nothing is sent.
        assertEquals(View.VISIBLE, ui.findViewById(R.id.refund_apply).getVisibility());
        money.setText("0");                                     // the server refuses it after the photos went up
        click(ui.findViewById(R.id.refund_submit));
        await(() -> "退款金额不正确".equals(ShadowToast.getTextOfLatestToast()));
        money.setText("50");
        BuyServer.failing = "orderRefund";                      // an HTTP error: the form stays for another try
        try {
            click(ui.findViewById(R.id.refund_submit));
            // Waits until the dialog has closed as well as for the toast, so the next tap is not
            // blocked.
            await(() -> "申请售后失败".equals(ShadowToast.getTextOfLatestToast()) && !Dialog.isShow(ui));
        } finally { BuyServer.failing = null; }
        assertEquals(View.VISIBLE, ui.findViewById(R.id.refund_apply).getVisibility());
        click(ui.findViewById(R.id.refund_submit));
        await(() -> ui.findViewById(R.id.refund_ok).getVisibility() == View.VISIBLE);
        // Reads the server's in-memory refunds by reflection, and the newest entry is the one just
        // made.
        List<?> refunds = (List<?>) field(server, "refunds");
        Object f = refunds.get(refunds.size() - 1);
        assertEquals(oid, field(f, "orderId"));
        assertEquals(2, field(f, "type"));
        // The money is stored with two decimals: 50 becomes "50.00".
        assertEquals("50.00", field(f, "money"));
        assertEquals(2, ((String) field(f, "pics")).split(";").length);   // this attempt's two photos alone

        // With no seller delay the refund is agreed at once.
        BuyServer.sellerMs = 0;   // the stand-in seller agrees at once
        OrderRefundUI list;
        try {
            list = open(OrderRefundUI.class, null);
            later();
            await(() -> list.getRecyclerAdapter().size() == 1);
        } finally { BuyServer.sellerMs = 60_000; }
        // Robolectric lays out nothing by itself, so the RecyclerView has to be measured and laid
        // out before it has a child row to read.
        list.getRecyclerView().measure(0, 0);
        list.getRecyclerView().layout(0, 0, 1080, 1920);
        View row = list.getRecyclerView().getChildAt(0);
        assertEquals("同意退款，待用户退货", ((TextView) row.findViewById(R.id.item_state)).getText().toString());
        click(row);

        OrderRefundDetailUI detail = follow(OrderRefundDetailUI.class);
        later();
        // The detail lists two steps, offers the shipment entry and shows the second progress
        // image.
        await(() -> detail.getRecyclerAdapter().size() == 2);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.refund_logistics).getVisibility());
        assertEquals(R.drawable.progress_2, shadowOf(((ImageView) detail.findViewById(R.id.refund_progress_2)).getDrawable()).getCreatedFromResId());
        click(detail.findViewById(R.id.refund_logistics));
        Intent w = shadowOf(detail).getNextStartedActivity();
        OrderRefundWriteUI write = open(OrderRefundWriteUI.class, w);
        ((EditText) write.findViewById(R.id.logistics_name)).setText("顺丰速运");
        ((EditText) write.findViewById(R.id.logistics_no)).setText("SF123");
        click(write.findViewById(R.id.submit));
        await(write::isFinishing);
        // The write screen's result is handed back by hand, after which the detail hides the
        // shipment entry.
        shadowOf(detail).receiveResult(w, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
        assertEquals(View.GONE, detail.findViewById(R.id.refund_logistics).getVisibility());
        OrderRefund r = Api.get(BuyAsk.class).orderRefunds(1, 20).execute().body().data().get(0);
        // After the shipment is entered, the refund's status reads "5" and the server keeps the
        // tracking number.
        assertEquals("5", r.refundStatus);
        assertTrue(field(f, "logisNum").equals("SF123"));
    }
}
