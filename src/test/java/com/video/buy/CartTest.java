package com.video.buy;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.video.buy.data.Cart;
import com.video.buy.ui.CartUI;
import com.video.buy.ui.GoodsGatherUI;
import com.video.buy.ui.OrderCreateUI;
import com.video.buy.util.Api;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import abs.widget.refresh.RMRecyclerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The cart screen against the server's cart. */
public class CartTest extends AppTest {
    /**
     * What outlives an application in this JVM: the library's one Toast (a new one for each test, so the test sees it),
     * and Butterknife's click gate, which a click closes until the main looper runs again (a test's last click would
     * leave it closed for the next test).
     */
    @org.junit.Before public void fresh() throws Exception {
        set(abs.util.Util.class, "sToast", null);
        set(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
    }

    /** Puts goods into the signed-in user's cart on the server: id, spec, count triples. */
    static void addToCart(Object... g) throws Exception {
        List<Cart.CartGoods> l = new ArrayList<>();
        for (int i = 0; i < g.length; i += 3) {
            Cart.CartGoods c = new Cart.CartGoods();
            c.prodId = (String) g[i]; c.specDesc = (String) g[i + 1]; c.cartNum = (Integer) g[i + 2];
            l.add(c);
        }
        assertEquals(true, Api.get(BuyAsk.class).cartMag(1, l).execute().body().success());
    }

    /** The rows of the cart's goods list once the server's cart shows. */
    static RecyclerView goods(CartUI ui) throws Exception {
        RecyclerView outer = ((RMRecyclerView) ui.findViewById(R.id.abs_refresh_recycler_view)).getRecyclerView();
        later();
        await(() -> outer.findViewById(R.id.item_shop) != null && ((RecyclerView) outer.findViewById(R.id.item_shop)).getChildCount() > 0);
        return outer.findViewById(R.id.item_shop);
    }

    /** Runs what the screens post for later (their first list refresh comes 200 ms after start). */
    static void later() { for (int i = 0; i < 80; i++) step(); }

    /**
     * Runs the main looper with the clock moving 5 ms a step: the refresh indicator animates by reposting itself, which
     * never ends while the clock stands still (as idle() keeps it).
     */
    static void step() {
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(5));
        org.robolectric.shadows.ShadowLooper l = shadowOf(android.os.Looper.getMainLooper());
        for (int k = 0; k < 100 && !l.isIdle(); k++) l.runOneTask();
    }

    static String text(android.app.Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    /** The server's cart as goods id → count. */
    static java.util.Map<String, Integer> serverCart() throws Exception {
        java.util.Map<String, Integer> m = new java.util.TreeMap<>();
        for (Cart c : Api.get(BuyAsk.class).carts(1, 50).execute().body().data()) for (Cart.CartGoods g : c.prodStd) m.put(g.prodId, g.cartNum);
        return m;
    }

    static View row(CartUI ui, int i) throws Exception { return goods(ui).getChildAt(i); }

    @Test public void cartChecksCountsFreightAndGather() throws Exception {
        signIn("13944000001");
        addToCart("1005", "", 1, "1003", "颜色:白;尺码:M", 1);
        CartUI ui = open(CartUI.class, null);
        assertEquals(2, goods(ui).getChildCount());
        assertEquals("￥120.0", text(ui, R.id.cart_total));
        assertEquals("去结算（2）", text(ui, R.id.cart_buy_text));
        assertEquals(View.GONE, ui.findViewById(R.id.cart_freight_frame).getVisibility());

        ((CheckBox) row(ui, 1).findViewById(R.id.item_check)).performClick();   // 67 alone is under 99: freight 10
        await(() -> text(ui, R.id.cart_total).equals("￥77.0"));
        assertEquals("去结算（1）", text(ui, R.id.cart_buy_text));
        assertEquals(View.VISIBLE, ui.findViewById(R.id.cart_freight_frame).getVisibility());
        assertEquals("￥10.0", text(ui, R.id.cart_freight));
        shot(ui, "j4-cart");

        ui.findViewById(R.id.cart_gather).performClick();
        GoodsGatherUI gather = follow(GoodsGatherUI.class);
        assertEquals("还差￥32.0", text(gather, R.id.gather_text_0));
        assertEquals("满￥99.0可免运费", text(gather, R.id.gather_text_1));
        RecyclerView offers = ((RMRecyclerView) gather.findViewById(R.id.abs_refresh_recycler_view)).getRecyclerView();
        later();
        await(() -> offers.getAdapter().getItemCount() > 1);

        row(ui, 0).findViewById(R.id.btn_increase).performClick();               // 2 × 67 = 134: free shipping
        await(() -> text(ui, R.id.cart_total).equals("￥134.0"));
        assertEquals(2, (int) serverCart().get("1005"));
        assertEquals(View.GONE, ui.findViewById(R.id.cart_freight_frame).getVisibility());

        ui.findViewById(R.id.cart_buy).performClick();
        OrderCreateUI create = follow(OrderCreateUI.class);
        assertEquals("￥134.0", text(create, R.id.order_goods_money));
        assertEquals("实付金额￥134.0", text(create, R.id.order_total));
    }

    @Test public void editModeMovesToFollowsAndDeletes() throws Exception {
        signIn("13944000002");
        addToCart("1005", "", 1, "1006", "", 1);
        CartUI ui = open(CartUI.class, null);
        goods(ui);
        ui.findViewById(R.id.abs_titlebar_menu).performClick();
        assertEquals(View.VISIBLE, ui.findViewById(R.id.cart_opt).getVisibility());
        row(ui, 1).performClick();                                                // edit mode: a tap unchecks
        await(() -> text(ui, R.id.cart_buy_text).equals("去结算（1）"));

        ui.findViewById(R.id.cart_opt_focus).performClick();
        await(() -> "移入关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1005", Api.get(BuyAsk.class).focusGoods(1, 20).execute().body().data().get(0).id);

        ui.findViewById(R.id.cart_opt_delete).performClick();
        await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("{1006=1}", serverCart().toString());
        await(() -> goods(ui).getChildCount() == 1);
    }

    @Test public void checkoutNeedsSignIn() throws Exception {
        addToCart("1005", "", 1);
        CartUI ui = open(CartUI.class, null);
        goods(ui);
        ui.findViewById(R.id.cart_buy).performClick();
        assertEquals("你还未登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
